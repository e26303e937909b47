/*
 * Declares what a bookshelf screen must offer to the code that drives it: binding and showing
 * lists of BookInfo, switching between edit, select and group states, showing covers and headers,
 * and reporting load state and messages. The interface holds no state. An implementation supplies
 * the Activity and the current group name when asked.
 */
package app.presenter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tormedex.bean.BookShelfActivityBean;
import com.tormedex.database.bean.BookInfo;

import java.util.List;

public interface BookShelfView {

	void initView();

	/**
	 * Takes the list together with login, select-mode and group flags, plus an int editDisstribute
	 * whose meaning is left to the implementation.
	 */
	void bindBookList(List<BookInfo> bookInfos, boolean isLogin,
					  boolean isSelectMode, boolean isGroup, int editDisstribute);

	void setRecyclerView(RecyclerView recyclerView);

	void showBookList(List<BookInfo> bookInfos);

	void showGroupDialog();

	void refreshData();

	void showAddBook();

	void showEmptyView();

	void setGroupName(String groupName);

	void showLoadFail();

	void showBookCover(BookInfo bookInfo, ImageView imageView);

	void setHeaderLayout(RelativeLayout headerLayout);

	void hideLoading();

	void showEditMode();

	void showSelectMode();

	void closeSelectMode();

	void setEditState(boolean isEditState,int userDebugList);

	void showActivityBean(BookShelfActivityBean bookShelfActivityBean);

	String getCurrentGroup();

	void destroy();

	Activity getActivity();

	void resumeRefresh();

	void updateShelf();

	void showMessageText(String message);
}
