package com.tormedex.activity.reader;

import static com.dianzhong.bmsy01.testing.TestApp.findText;
import static com.dianzhong.bmsy01.testing.TestApp.views;
import static com.dianzhong.bmsy01.testing.TestApp.waitFor;
import static com.tormedex.activity.reader.ReaderActivityTest.openFromShelf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.dianzhong.bmsy01.server.Media;
import com.dianzhong.bmsy01.server.TtsStub;
import com.dianzhong.bmsy01.testing.ServerRule;
import com.dz.ad.config.AdConfig;
import com.dz.tts.TtsConfig;
import com.dz.tts.TtsListener;
import com.dz.tts.TtsManager;
import com.tormedex.service.HwttsNotificationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.helper.BookDao;
import app.helper.NetworkStateHelper;
import app.helper.UserSettings;
import app.startup.AppContext2;

/**
 * E4: listening in the reader asks the speech service (the stand-in) for the chapter's text and
 * plays it, pauses, resumes and stops; the timer stops it; a free user's listening time is
 * counted as the reader rules it; the voices page lists the voices and, unpaid, sells none; an
 * offline voice asks for the listening plugin, whose download installs it, and then speaks; a
 * piece asked for while the one before is still on its way plays its own audio.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderListeningTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        if (AppContext2.getContext() == null) {
            AppContext2.init(app);
        }
        // each synthesized piece plays for half a second
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        TtsStub.clearSpoken();
    }

    @After
    public void tearDown() {
        TtsManager.getInstance().stop();
        // the preferences outlive the test: the next one starts on the default voice
        UserSettings.getInstance().setSpeechModelId("");
        NetworkStateHelper.getInstance(app).setTtsCloseType(0);
    }

    private ReaderActivity startListening(String bookId) {
        ReaderActivity reader = openFromShelf(bookId).get();
        assertTrue("listening allowed for the book", waitFor(() -> reader.presenter.ttsEnable == 1));
        reader.findViewById(R.id.reader_tts).performClick();
        assertTrue("listening started", waitFor(() -> reader.presenter.isTtsMode() && !TtsStub.spokenTexts().isEmpty()));
        return reader;
    }

    @Test
    public void listeningReadsTheChapterPausesResumesAndStops() {
        ReaderActivity reader = startListening("10001");
        String first = reader.getReader().getText().split("\n")[0].trim();
        assertEquals("the engine got the chapter's text", first, TtsStub.spokenTexts().get(0));
        assertTrue(((TextView) reader.findViewById(R.id.reader_tts_state)).getText().toString().startsWith("正在朗读"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(HwttsNotificationUtils.NOTIFICATION_ID));

        reader.findViewById(R.id.reader_tts_pause).performClick();
        assertTrue(TtsManager.getInstance().isPaused());
        reader.findViewById(R.id.reader_tts_pause).performClick();
        assertFalse(TtsManager.getInstance().isPaused());

        // the piece plays to its end and the next paragraph is asked for
        assertTrue("reads on", waitFor(() -> TtsStub.spokenTexts().size() >= 2));
        assertEquals(reader.getReader().getText().split("\n")[1].trim(), TtsStub.spokenTexts().get(1));

        reader.findViewById(R.id.reader_tts_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reader.presenter.isTtsMode());
        assertNull(shadowOf(nm).getNotification(HwttsNotificationUtils.NOTIFICATION_ID));
    }

    @Test
    public void theTimerStopsListening() {
        NetworkStateHelper.getInstance(app).setTtsCloseType(1);
        ReaderActivity reader = startListening("10002");
        assertTrue(ShadowToast.showedToast("15分钟后自动关闭语音朗读"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertFalse("stopped by the timer", reader.presenter.isTtsMode());
    }

    @Test
    public void aFreeUsersListeningTimeIsCountedFromTheRewardTime() {
        ReaderActivity reader = openFromShelf("10003").get();
        UserSettings settings = UserSettings.getInstance();
        settings.putBoolean("dz_is_free_user_mark" + settings.getUserId(), true);
        AdConfig.freeListenHours = 1;
        try {
            // an unlock by video restarts the free hour: half an hour (and half a minute) later
            settings.setListenRewardTime(System.currentTimeMillis() - 29 * 60 * 1000L - 30 * 1000L);
            long remain = reader.presenter.getFreeReadRemain();
            assertTrue(remain > 30 * 60 * 1000L && remain <= 30 * 60 * 1000L + 30 * 1000L);
            assertEquals("30分钟", reader.presenter.getRemainText());
            assertTrue(reader.presenter.canPlayAd());

            // past the hour: without the reward video ad (no ad SDK) listening goes on
            settings.setListenRewardTime(System.currentTimeMillis() - 2 * 3600 * 1000L);
            assertTrue(reader.presenter.getFreeReadRemain() < 0);
            assertEquals("", reader.presenter.getRemainText());
            assertTrue(reader.presenter.canPlayAd());
        } finally {
            AdConfig.freeListenHours = 0;
            settings.putBoolean("dz_is_free_user_mark" + settings.getUserId(), false);
        }
    }

    /** The voices page, opened from the listening panel, with its voices listed. */
    private static AudioPartActivity voicesPage(ReaderActivity reader) {
        reader.findViewById(R.id.reader_tts_voice).performClick();
        assertTrue("listening paused for the page", TtsManager.getInstance().isPaused());
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(AudioPartActivity.class.getName(), intent.getComponent().getClassName());
        AudioPartActivity page = Robolectric.buildActivity(AudioPartActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.audio_list);
        assertTrue("voices listed", waitFor(() -> list.getAdapter().getCount() == 5));
        return page;
    }

    /** Picks the voice on the page, which goes back to the reader with it. */
    private static void pick(ReaderActivity reader, AudioPartActivity page, int position) {
        shadowOf((ListView) page.findViewById(R.id.audio_list)).performItemClick(position);
        assertTrue(waitFor(page::isFinishing));
        shadowOf(reader).receiveResult(page.getIntent(), android.app.Activity.RESULT_OK, shadowOf(page).getResultIntent());
    }

    @Test
    public void theVoicesPageListsTheVoicesAndUnpaidSellsNone() {
        ReaderActivity reader = startListening("10004");
        AudioPartActivity page = voicesPage(reader);
        ListView list = page.findViewById(R.id.audio_list);

        // the paid voice: the server tells its price, buying leaves the order unpaid
        shadowOf(list).performItemClick(3);
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(pay).getMessage().toString().contains("300"));
        pay.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(page.isFinishing());
        assertFalse("voice_jd2".equals(UserSettings.getInstance().getJdTtsSpeechModel()));

        // a free voice is picked and goes back to the reader, which reads on with it
        int spokenBefore = TtsStub.spokenTexts().size();
        pick(reader, page, 2);
        assertEquals("voice_jd1", shadowOf(page).getResultIntent().getStringExtra("modelId"));
        assertTrue("reads on with the JD voice", waitFor(() -> TtsStub.spokenTexts().size() > spokenBefore));
        assertEquals("voice_jd1", UserSettings.getInstance().getJdTtsSpeechModel());
    }

    private static Dialog pluginDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof TtsPluginDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void anOfflineVoiceAsksForItsPluginWhichDownloadsAndThenSpeaks() {
        ReaderActivity reader = startListening("10005");
        // the offline voice (the last one) needs the listening plugin, which is not there yet
        pick(reader, voicesPage(reader), 4);
        assertTrue("the plugin asked for", waitFor(() -> pluginDialog() != null));
        View plugin = pluginDialog().getWindow().getDecorView();
        Button download = views(plugin, Button.class, new ArrayList<>()).get(0);
        assertTrue(waitFor(() -> "免费下载".equals(download.getText().toString()) && download.isEnabled()));
        download.performClick();
        assertTrue("downloaded and installed", waitFor(() -> findText(plugin, "已安装") != null));
        assertNotNull(BookDao.getPluginTts(app));

        // with the plugin, its voice sample plays (long press), and picked again the voice reads on
        AudioPartActivity page = voicesPage(reader);
        ListView list = page.findViewById(R.id.audio_list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 4, 4);
        assertTrue(waitFor(() -> ShadowToast.showedToast("正在试听：小雅（离线）")));
        int spokenBefore = TtsStub.spokenTexts().size();
        pick(reader, page, 4);
        assertTrue("reads on with the offline voice", waitFor(() -> TtsStub.spokenTexts().size() > spokenBefore));
        assertEquals(2, TtsManager.getInstance().getConfig().engineType);
    }

    @Test
    public void aPieceAskedForWhileTheLastIsOnItsWayGetsItsOwnAudio() throws Exception {
        TtsConfig config = new TtsConfig(TtsStub.APP_KEY, TtsStub.SECRET_KEY);
        config.speaker = "0";
        config.speed = "5";
        TtsManager tts = TtsManager.getInstance();
        tts.init(app, config);
        List<byte[]> synthesized = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        tts.setListener(new TtsListener() {
            @Override
            public void onSynthesizeSuccess(String audioPath) {
                try {
                    synthesized.add(Files.readAllBytes(new File(audioPath).toPath()));
                } catch (java.io.IOException e) {
                    errors.add(e.toString());
                }
            }

            @Override
            public void onSynthesizeError(String enginePrefix, String txt, int code, String msg) {
                errors.add(code + " " + txt);
            }

            @Override
            public void onSynthesizeEmpty(String enginePrefix, String txt, int code, String msg) {
            }

            @Override
            public void onSynthesizeRetry(int retryIndex, int maxRetryCount, String msg) {
            }

            @Override
            public void onPlayStart(String txtId) {
            }

            @Override
            public void onPlayFinish(String txtId) {
            }

            @Override
            public void onError(String enginePrefix, int code, String txtId, String msg) {
                errors.add(code + " " + txtId);
            }
        });
        try {
            shadowOf(Looper.getMainLooper()).idle();
            tts.speak("第一段", "1");
            // the first piece's audio is in and its result waits for the main thread
            for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                Thread.sleep(20);
            }
            tts.speak("第二段", "2");
            assertTrue(waitFor(() -> !synthesized.isEmpty()));
            assertEquals(new ArrayList<String>(), errors);
            assertArrayEquals("the second piece plays its own audio", Media.wav("第二段", 1), synthesized.get(0));
        } finally {
            tts.setListener(null);
        }
    }
}
