package app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dianzhong.bmsy01.testing.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Preferences one part of the app writes under one name and another part reads under another:
 * each value must come back where the reading code looks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

    private UserSettings prefs;

    @Before
    public void setUp() {
        TestApp.freshSettings();
        prefs = UserSettings.getInstance();
    }

    @Test
    public void readerMarksReachTheirReaders() {
        // ExitAppManager offers the store on exit unless the reader marked a book open today
        assertFalse(prefs.isDateToday("reader.is.open.book"));
        prefs.markFlag("reader.is.open.book");
        assertTrue(prefs.isDateToday("reader.is.open.book"));

        // the reader counts each open and reports the count with the next page log
        assertEquals(0, prefs.getReadCount());
        prefs.increaseOpenCount();
        prefs.increaseOpenCount();
        assertEquals(2, prefs.getReadCount());

        // a pushed book (MainMenuPresenter) is recognised when the reader opens it
        prefs.setPushBookId("10001");
        assertEquals("10001", prefs.getTrackBookId());
    }

    @Test
    public void registrationValuesReachTheirReaders() {
        // the first channel from registration goes into every analytics profile
        prefs.setFirstChannelCode("ch-first");
        assertEquals("ch-first", prefs.getFirstChannelId());

        // HwTrackIdHelper fetches the track id only while it reads "-1"; once stored it is the sub-channel id
        assertEquals("-1", prefs.getHwTrackId());
        prefs.setHwTrackId("track-7");
        assertEquals("track-7", prefs.getHwSubChid());
        assertEquals("track-7", prefs.getHwTrackId());

        // the first OCPC book request is due once, then stored as done
        assertTrue(prefs.needOcpcOpenBook());
        prefs.setOcpcOpenBook();
        assertFalse(prefs.needOcpcOpenBook());
    }
}
