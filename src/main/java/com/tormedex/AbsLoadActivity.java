package com.tormedex;

import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;

import app.helper.BookLoader;
import app.helper.ThreadHelper;
import app.init.ChapterLoadInfo;
import task.LoadParams;

/**
 * Base of the screens that open a book at a chapter: the chapter is loaded off the main thread
 * behind the wait dialog and the reader opened on it.
 */
public abstract class AbsLoadActivity extends AbsSkinActivity {

    public void loadChapter(final AbsLoadActivity activity, final CatelogInfo catelogInfo, final BookInfo bookInfo, final ChapterLoadInfo loadInfo) {
        if (activity == null || catelogInfo == null) {
            return;
        }
        activity.showDialog();
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LoadParams params = new LoadParams(loadInfo.loadType, bookInfo);
                    params.fromPage = loadInfo.pageName;
                    params.source = loadInfo.fromType;
                    BookLoader.getInstance().openBook(activity, bookInfo, catelogInfo, params);
                } finally {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.dissMissDialog();
                        }
                    });
                }
            }
        });
    }
}
