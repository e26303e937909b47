/*
 * Shows one book's current chapter from the local catalog and toggles playback of that chapter's
 * file through the shared AudioPlayer. initData reads the book from the intent, looks up the
 * chapter, and sets the header, empty text and action label from whether the chapter has a path;
 * onActionClick then stops or starts the player and flips the label.
 */
package com.tormedex.activity.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iss.app.IssActivity;
import com.tormedex.activity.SimpleListActivity;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;

import app.helper.BookDao;

/**
 * Listening to an audio book: the book and its current chapter, and a button that plays or stops
 * the chapter's downloaded audio (AudioPlayer). Leaving the app stops it.
 */
public class AudioActivity extends SimpleListActivity {

    private BookInfo bookInfo;
    private CatelogInfo chapter;

    public static void launch(Context context, BookInfo bookInfo, boolean autoPlay) {
        Intent intent = new Intent(context, AudioActivity.class);
        intent.putExtra("bookInfo", bookInfo);
        intent.putExtra("autoPlay", autoPlay);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        IssActivity.showActivity(context);
    }

    @Override
    public String getTagName() {
        return "AudioActivity";
    }

    @Override
    public void initData() {
        // Without a book there is nothing to show, so the page closes before touching the title.
        bookInfo = (BookInfo) getIntent().getSerializableExtra("bookInfo");
        if (bookInfo == null) {
            finish();
            return;
        }
        titleView.setTitle(bookInfo.bookname);
        // No current chapter id means no lookup; a chapter without a path counts as not
        // downloaded, which shows the not-downloaded empty text and hides the action.
        chapter = TextUtils.isEmpty(bookInfo.currentCatelogId) ? null
                : BookDao.findCatalog(this, bookInfo.bookid, bookInfo.currentCatelogId);
        setHeader(chapter == null ? "" : chapter.catelogname);
        setLines(null, chapter == null || TextUtils.isEmpty(chapter.path) ? "本章音频还未下载" : "");
        setAction(chapter == null || TextUtils.isEmpty(chapter.path) ? "" : "播放");
        if (getIntent().getBooleanExtra("autoPlay", false)) {
            // Stopping first makes the following onActionClick start this chapter instead of
            // treating the call as a stop of whatever was playing.
            if (chapter != null && !TextUtils.isEmpty(chapter.path) && AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stopPlayer();
            }
            onActionClick();
        }
    }

    @Override
    public void onActionClick() {
        if (chapter == null || TextUtils.isEmpty(chapter.path)) {
            return;
        }
        AudioPlayer player = AudioPlayer.getInstance();
        // The player is shared, so a stop tap stops any audio it holds, not only this chapter's.
        if (player.isPlaying()) {
            player.stopPlayer();
            setAction("播放");
        } else if (player.play(chapter.path)) {
            setAction("停止");
        } else {
            showMessage("音频无法播放");
        }
    }
}
