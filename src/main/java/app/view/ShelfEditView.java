/*
 * Shelf edit contract: show books, toggle edit mode and select-all, sort by an int type, delete
 * the selection, refresh the list and show a message.
 */
package app.view;

import com.tormedex.database.bean.BookInfo;

import java.util.List;

public interface ShelfEditView extends app.base.BaseView {
    void showBooks(List<BookInfo> books);

    void setEditMode(boolean isEdit);

    void setAllChecked(boolean checked);

    void sortShelf(int sortType);

    void deleteSelected();

    void refreshList();

    void showMessage(String message);
}
