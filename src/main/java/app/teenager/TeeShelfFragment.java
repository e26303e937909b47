/*
 * Shows the teenager-mode bookshelf as a three-column grid. TeeShelfPresenter loads and deletes
 * books and calls back through the ShelfEditView methods. TeeShelfAdapter holds the books, manage
 * mode and selection. The activity's bottom manager bar is kept in step with that selection.
 * Pull-to-refresh, each resume and several event-bus messages reload the shelf from local storage.
 * The fragment registers on the bus in initData and unregisters in onDestroy.
 */
package app.teenager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dianzhong.bmsy01.R;
import com.tormedex.activity.reader.ReaderUtils;
import com.tormedex.activity.teenager.TeenagerActivity;
import com.tormedex.adapter.TeeShelfAdapter;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.database.bean.ComicCatalogInfo;
import com.tormedex.dialog.CustomDialogNew;
import com.tormedex.event.EventBusUtils;
import com.tormedex.event.EventMessage;
import com.tormedex.view.HeaderAndFooterRecyclerView;
import com.tormedex.view.shelf.pull.ScrollGridLayoutManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import app.helper.UserSettings;
import ui.main.BaseFragment;
import app.presenter.TeeShelfPresenter;
import app.helper.ToastUtils;
import app.view.ShelfEditView;

/**
 * 书架界面
 */
public class TeeShelfFragment extends BaseFragment implements ShelfEditView {
    public HeaderAndFooterRecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public TextView editModeView;
    public TextView quitManagerView;

    public TeeShelfPresenter presenter;
    public TeeShelfAdapter shelfAdapter;
    public CustomDialogNew deleteDialog;
    public ScrollGridLayoutManager layoutManager;

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tee_shelf, container, false);
    }

    @Override
    public void initData(View view) {
        // Paired with the unregister in onDestroy so events stop reaching a destroyed fragment.
        EventBusUtils.register(this);
        if (getActivity() != null) {
            ((TeenagerActivity) getActivity()).mShelfManagerBottomView.setTeeShelfUI(this);
        }
    }

    @Override
    public void initView(View view) {
        presenter = new TeeShelfPresenter(getActivity(), this);
        refreshLayout = view.findViewById(R.id.srl_shelf_refresh);
        recyclerView = view.findViewById(R.id.rv_bookshelf);
        editModeView = view.findViewById(R.id.tv_tee_mode);
        quitManagerView = view.findViewById(R.id.tv_quit_manager);

        setupRefreshListener();
        setupRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TeenagerActivity) getActivity()).statusBarColor(R.color.common_backgroud_day_color);
        // Reloads on every resume, so changes made on other screens appear when returning.
        presenter.loadBooksFromLocal();
    }

    @Override
    public void setListener(View view) {

        quitManagerView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Leaves manage mode, then records the click for analytics tracking.
                setEditMode(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * In manage mode, shows the quit label, hides the edit label and shows the activity's bottom
     * bar. It also disables pull-to-refresh and stops any running refresh spinner; false reverses
     * the views and re-enables refresh.
     */
    public final void setManageMode(boolean mode) {
        quitManagerView.setVisibility(mode ? View.VISIBLE : View.GONE);
        editModeView.setVisibility(mode ? View.GONE : View.VISIBLE);
        if (mActivity instanceof TeenagerActivity) {
            ((TeenagerActivity) mActivity).setBottomViewStatus(mode ? View.VISIBLE : View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(!mode);
        }
    }

    public final void setupRecyclerView() {
        shelfAdapter = new TeeShelfAdapter(getContext());
        // The adapter gets the presenter so item actions go straight to it.
        shelfAdapter.setPresenter(presenter);
        recyclerView.setAdapter(shelfAdapter);
        layoutManager = new ScrollGridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
    }

    public final void setupRefreshListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadBooksFromLocal();
            }
        });
    }

    /**
     * Returns the adapter's manage-mode flag, or false before the adapter exists.
     */
    public boolean isAllItemsSelected() {
        boolean allSelected = false;
        if (shelfAdapter != null) {
            allSelected = shelfAdapter.isManageMode();
        }
        return allSelected;
    }

    public final boolean hasBooks() {
        // True when the presenter has a non-empty shelf id; it gates book opening in the event
        // handler.
        return !TextUtils.isEmpty(presenter.getShelfId());
    }

    // 保存底部栏选择的排序方式
    public final void saveSortType() {
        String bottomSort = ((TeenagerActivity) getActivity()).mShelfManagerBottomView.getShelfSortType();
        String presenterSort = UserSettings.init(getContext()).getBooksSort();
        // Writes the bottom bar's sort type under "books_sort" only when it is non-empty and
        // differs from the stored value, so unchanged choices cause no write.
        if (!TextUtils.isEmpty(bottomSort) && !presenterSort.equals(bottomSort)) {
            UserSettings.init(getContext()).putString("books_sort", bottomSort);
        }
    }


    @Override
    public void setEditMode(boolean isStartEdit) {
        // Always leaves manage mode and saves the sort type first. isStartEdit is only passed on
        // to the adapter.
        setManageMode(false);
        saveSortType();
        shelfAdapter.updateManageMode(false, "", isStartEdit);
    }

    // 设置管理栏状态
    public final void setManageBarState(boolean disable) {
        if (getActivity() != null) {
            ((TeenagerActivity) getActivity()).setBottomViewStatus(0);
            ((TeenagerActivity) getActivity()).mShelfManagerBottomView.resetStatus();
            ((TeenagerActivity) getActivity()).mShelfManagerBottomView.setAllSelectViewStatus(true);
            ((TeenagerActivity) getActivity()).mShelfManagerBottomView.setManageMenuSelectState(!disable);
            ((TeenagerActivity) getActivity()).mShelfManagerBottomView.setDeleteManageEnable(!disable);
        }
    }

    @Override
    public void setAllChecked(boolean check) {
        shelfAdapter.setAllItemSelectStatus(check);
    }

    @Override
    public void sortShelf(int sortType) {
        shelfAdapter.sortShelfData(sortType);
    }

    @Override
    public void deleteSelected() {
        if (getActivity() instanceof TeenagerActivity) {
            ((TeenagerActivity) getActivity()).setCurrentFragment(1);
        }
    }

    @Override
    public void refreshList() {
        // Despite the name, this method confirms deletion of the current selection. Three selected
        // books give the content "您确定要删除这3本书籍吗？".
        final List<BookInfo> selectedBooks = shelfAdapter.getAllSelectedBooks();
        if (selectedBooks != null && selectedBooks.size() > 0) {
            if (deleteDialog == null) {
                // Creates the dialog once and reuses it afterwards.
                deleteDialog = new CustomDialogNew(getActivity());
            }
            String title = getResources().getString(R.string.delete_books);
            deleteDialog.setTitle(title);
            deleteDialog.setContent("您确定要删除这" + selectedBooks.size() + "本书籍吗？");
            // The listener is set again on each call, so confirm deletes the list captured on this
            // call, not an older one.
            deleteDialog.setCheckListener(new CustomDialogNew.CheckListener() {
                @Override
                public void clickCancel() {
                    deleteDialog.dismiss();
                }

                @Override
                public void clickConfirm() {
                    presenter.deleteBooks(selectedBooks);
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.show();
        } else {
            // A null or empty selection shows a toast instead of the dialog.
            ToastUtils.show("没有选择要删除的书。");
        }
    }

    @Override
    public void showBooks(final List<BookInfo> books) {
        // Runs the adapter update on the UI thread whatever thread delivers the list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shelfAdapter.addItems(books);
                // Stops the refresh spinner one second after the items are added.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000L);
            }
        });
    }

    @Override
    public void showMessage(String msg) {
        // Enters manage mode. An empty msg disables the bar's menu and delete entries, and the
        // adapter also receives msg.
        setManageMode(true);
        setManageBarState(TextUtils.isEmpty(msg));
        shelfAdapter.updateManageMode(true, msg, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }


    @Override
    public void onEventMainThread(EventMessage message) {
        int requestCode = message.getRequestCode();
        // Only messages of type "TeeShelfFragment" reach these three codes. All other messages
        // fall through to the codes in the else branch.
        if ("TeeShelfFragment".equals(message.getType())) {
            switch (requestCode) {
                case 10013:
                    // Opens a book only when the presenter has a shelf id. It uses the on-screen
                    // grid when this fragment is visible, and the presenter's fragment path
                    // otherwise.
                    if (hasBooks()) {
                        if (this.isVisible()) {
                            presenter.openVisibleBook(recyclerView);
                        } else {
                            presenter.openFragmentBook();
                        }
                    }
                    break;

                case 110016:
                    presenter.loadBooksFromLocal();
                    break;

                case 110015:
                    // Dismisses the activity's dialog before opening the reader.
                    mActivity.dissMissDialog();
                    // The "is_comic_catelog" flag chooses which catalog type "catelog_info" is
                    // cast to. Only the plain catalog is null-checked, and it opens at its saved
                    // currentPos.
                    boolean isComicCatelog = message.getBundle().getBoolean("is_comic_catelog");
                    if (isComicCatelog) {
                        ComicCatalogInfo catalogInfo = (ComicCatalogInfo) message.getBundle().getSerializable("catelog_info");
                        ReaderUtils.intoReader(getActivity(), catalogInfo, true);
                    } else {
                        CatelogInfo catalogInfo = (CatelogInfo) message.getBundle().getSerializable("catelog_info");
                        if (catalogInfo != null) {
                            ReaderUtils.intoReaderForShelf(getActivity(), catalogInfo, catalogInfo.currentPos);
                        }
                    }
                    // Reloads after opening so the shelf reflects the book just opened.
                    presenter.loadBooksFromLocal();
                    break;

                default:
                    break;
            }
        } else {
            // These codes are handled whatever the message type is.
            if (requestCode == 410034) {
                presenter.loadBooksFromLocal();
            } else if (requestCode == 110056) {
                List<BookInfo> selectedBooks = shelfAdapter.getAllSelectedBooks();
                // -1 stands for a null selection list. Like 0, it fails the size > 0 checks below,
                // leaving menu and delete disabled.
                int size = -1;
                if (selectedBooks != null) {
                    size = selectedBooks.size();
                }
                if (getActivity() != null) {
                    ((TeenagerActivity) getActivity()).mShelfManagerBottomView.setAllSelectViewStatus(shelfAdapter.isAllSelect());
                    ((TeenagerActivity) getActivity()).mShelfManagerBottomView.setManageMenuSelectState(size > 0);
                    ((TeenagerActivity) getActivity()).mShelfManagerBottomView.setDeleteManageEnable(size > 0);
                }
            }
        }
    }

    @Override
    public String getTagName() {
        return "TeeShelfFragment";
    }

}
