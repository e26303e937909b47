/*
 * Shows a bottom sheet with recommended books in a three-column grid and adds the ones the user
 * picks to the shelf. setBooks stores the list and hands it to the grid adapter. The selection is
 * read back from each item's isSelect flag. initData uses the RecyclerView found in initView, so
 * initView must run first. Confirm starts addSelectedToShelf on a ThreadHelper task. That task
 * writes each picked book, logs the ids, marks the shelf preference as set and posts an event.
 * Then it dismisses the dialog and finishes the host activity.
 */
package app.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.adapter.preferenceAdapter.DialogPreferenceAdapter;
import com.tormedex.bean.PreferenceSetRecommendInfo;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.event.EventBus;
import com.tormedex.event.EventMessage;
import com.tormedex.view.recharge.SelfAdapterGridLayoutManager;
import com.iss.app.AbsDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import decoration.GridSpacingDecoration;
import analytics.StatisticsManager;
import app.helper.BookDao;
import app.helper.DeviceHelper;
import app.helper.UserSettings;
import app.helper.TrackData;
import app.init.BookAddHelper;
import app.helper.ThreadHelper;
import app.helper.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BookPreferenceDialog extends AbsDialog implements View.OnClickListener {

    public RecyclerView recyclerView;

    public ImageView closeView;
    public TextView confirmView;
    /**
     * Holds the list last passed to setBooks; getSelectedBooks filters it on each call.
     */
    public ArrayList<PreferenceSetRecommendInfo.BookInfo> books;
    public Activity activity;
    public DialogPreferenceAdapter adapter;

    public BookPreferenceDialog(Activity activity) {
        super(activity, R.style.dialog_bottom_in_out);
        setContentView(R.layout.dialog_preference_set);
        this.activity = activity;
        setupWindow();
    }

    /**
     * Every call to getSelectedBooks inside the loop builds a fresh filtered list, so the index
     * stays aligned only while the isSelect flags do not change during the loop.
     */
    public final void addSelectedToShelf() {
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Collects the ids of books that were actually added, comma-separated, e.g.
                // "12,34"; a comma is added only between entries.
                StringBuffer bookIds = new StringBuffer();
                // Looked up once; it is non-null only when the shelf sort setting is "0" and the
                // shelf has books.
                BookInfo lastBook = queryLastBook();
                for (int i = 0; i < getSelectedBooks().size(); i++) {
                    if (lastBook != null) {
                        // Each picked book takes that last shelf book's time value.
                        getSelectedBooks().get(i).time = lastBook.time;
                    }
                    BookInfo bookInfo = BookAddHelper.addBook(activity.getApplicationContext(),
                            getSelectedBooks().get(i).chapterList,
                            getSelectedBooks().get(i), true, null);
                    // A book whose add returned null is skipped, so it is neither updated nor
                    // listed in bookIds.
                    if (bookInfo == null) {
                        continue;
                    }
                    // A new BookInfo holding only bookid and the fields set below is passed to
                    // updateBook.
                    BookInfo bookShelf = new BookInfo();
                    bookShelf.hasRead = 1;
                    bookShelf.marketStatus = 206;
                    bookShelf.bookid = bookInfo.bookid;
                    // readerFrom stores the string form of the tracking object built from these
                    // source labels and the added book's id and name.
                    bookShelf.readerFrom = TrackData.buildTrackObject(
                            "preference_dialog_book",
                            "preference_dialog_book",
                            "偏好设置的推荐的书籍", "0",
                            "zone_preference_book", "推荐的书",
                            "", bookInfo.bookid, bookInfo.bookname,
                            "0", "5").toString();
                    BookDao.updateBook(activity, bookShelf);
                    if (bookIds.length() > 0) {
                        bookIds.append(",");
                    }
                    bookIds.append(bookInfo.bookid);
                }
                // The click is logged even when nothing was added, with "bookIds" then an empty
                // string.
                HashMap<String, String> map = new HashMap<>();
                map.put("bookIds", bookIds.toString());
                StatisticsManager.getInstance().logClick("preference_dialog", "preference_add_shelf", "-1", map, "");
                // The preference flag is set after the loop, however many adds succeeded.
                UserSettings.init(getContext()).setShelfPreferenceSelected(true);
                EventBus.getDefault().postSticky(new EventMessage(410022, "MainShelfFragment", null));
                dismiss();
                activity.finish();
            }
        });
    }

    /**
     * 书籍排序为"0"时返回书籍列表中的最后一本
     */
    public final BookInfo queryLastBook() {

        UserSettings sharedPrefs = UserSettings.init(getContext());
        String sortString = sharedPrefs.getBooksSort();
        // Any sort value other than "0", null included, returns null, so picked books keep their
        // own time.
        if (!TextUtils.equals(sortString, "0")) {
            return null;
        }
        ArrayList<BookInfo> booksList = BookDao.getAllBooks(getContext());
        //没有书籍
        if (booksList == null || booksList.size() <= 0) {
            return null;
        }
        // This is the last item in the order getAllBooks returns.
        return booksList.get(booksList.size() - 1);

    }

    /**
     * Never returns null: for a null or empty books it returns an empty list. Example: A
     * (selected), B, C (selected) gives A and C.
     */
    public ArrayList<PreferenceSetRecommendInfo.BookInfo> getSelectedBooks() {
        ArrayList<PreferenceSetRecommendInfo.BookInfo> books = new ArrayList<>();
        if (this.books != null && this.books.size() > 0) {
            int size = this.books.size();
            for (int i = 0; i < size; i++) {
                if (this.books.get(i).isSelect) {
                    books.add(this.books.get(i));
                }
            }
        }
        return books;
    }


    /**
     * desc:设置Window
     *
     */
    public final void setupWindow() {

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Full screen width at the bottom, with a slide animation style.
            attributes.width = DeviceHelper.getScreenWidth(getContext());
            window.setAttributes(attributes);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.bottomInOutAnim);
        }
        // The back key closes the dialog, but a tap outside does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public void setBooks(ArrayList<PreferenceSetRecommendInfo.BookInfo> books) {
        this.books = books;
        // Before initData creates the adapter, the list is only stored and is not given to any
        // adapter.
        if (this.adapter != null) {
            this.adapter.addItems(books);
            // The refresh is posted to the RecyclerView's queue, so it runs on the UI thread after
            // the current pass.
            recyclerView.post(new Runnable() {

                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }


    @Override
    public void setListener() {
        closeView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // recyclerView must already be set by initView.
        adapter = new DialogPreferenceAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initView() {

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        closeView = (ImageView) findViewById(R.id.img_close);
        confirmView = (TextView) findViewById(R.id.tv_ok);

        SelfAdapterGridLayoutManager manager = new SelfAdapterGridLayoutManager(getContext(), 3, true);
        recyclerView.setLayoutManager(manager);
        // The grid spacing is three columns with 24dp and 19dp gaps, converted to pixels for this
        // screen.
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, DensityUtils.dp2px(getContext(), 24), DensityUtils.dp2px(getContext(), 19), false));

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.tv_ok:
                // An empty selection shows a toast and leaves the dialog open; otherwise adding
                // runs in the background and closes things when done.
                if (getSelectedBooks() == null || getSelectedBooks().size() <= 0) {
                    ToastUtils.show("请您选择书籍在加入书架");
                } else {
                    addSelectedToShelf();
                }
                break;
            default:
                break;
        }
        // The view click is tracked for every click, including ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
