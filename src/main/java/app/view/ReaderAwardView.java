/*
 * Award view contract. It repeats ReaderCatalogView's two reader entry methods without extending
 * that interface, returns a plain Activity as host, and adds three award display states.
 */
package app.view;

import android.app.Activity;

import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.database.bean.ComicCatalogInfo;

public interface ReaderAwardView extends app.base.BaseView {
    Activity getHostActivity();

    void intoReaderCatelogInfo(CatelogInfo catelogInfo);

    void intoReaderComicCatelogInfo(ComicCatalogInfo catelogInfo);

    void finish();

    void setNormalReceiveAwardShow();

    void setDeleteChapterReceiveAwardShow();

    void setAlreadyReceveAward();

}
