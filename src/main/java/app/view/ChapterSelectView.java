/*
 * Chapter picker contract that receives the BookInfo and the full catalog. finshSelfByAnim closes
 * the picker and takes a BookInfo and a flag.
 */
package app.view;

import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;

import java.util.ArrayList;

public interface ChapterSelectView extends app.base.BaseView {
    void setBookInfo(BookInfo bookInfo);

    void finshSelfByAnim(BookInfo bookInfo, boolean flag);

    void bindData(ArrayList<CatelogInfo> listAllInfo);
}
