/*
 * Lists a book's stored chapters so one can be picked. initData reads the book and chapter ids
 * from the intent, closing the page when the book id is empty, and asks CatalogPresenter to load
 * them; the answers return through setBookInfo and bindData, and each row view gets the presenter
 * to handle its taps. The presenter ends the page through finshSelfByAnim: a picked chapter goes
 * back as RESULT_OK to a caller that used startActivityForResult, or is opened directly through
 * loadChapter when there is no such caller.
 */
package com.tormedex.activity.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.tormedex.AbsLoadActivity;
import com.tormedex.database.bean.BookInfo;
import com.tormedex.database.bean.CatelogInfo;
import com.tormedex.view.SingCatalogItemView;

import java.util.ArrayList;

import app.helper.BookDao;
import app.init.ChapterLoadInfo;
import app.presenter.CatalogPresenter;
import app.view.ChapterSelectView;

/**
 * The chapter picker: the stored chapters of a book with the current one marked. Picking a chapter
 * makes it the book's current chapter (CatalogPresenter); the reader that opened the page for a
 * result gets it back, otherwise the reader is opened on it.
 */
public class ReaderCatelogActivity extends AbsLoadActivity implements ChapterSelectView {

    /**
     * Keys shared by the launch intent and the result intent; ReaderActivity reads the result with
     * the same constants.
     */
    public static final String EXTRA_BOOK_ID = "bookId";
    public static final String EXTRA_CATELOG_ID = "catelogId";

    public CatalogPresenter presenter;
    public String bookId;
    public String catelogId;
    public BookInfo bookInfo;
    public RecyclerView recyclerView;
    public TextView titleView;
    /**
     * Backs the adapter; bindData refills it in place and then notifies the adapter.
     */
    public final ArrayList<CatelogInfo> catalogs = new ArrayList<>();
    public CatalogAdapter adapter;

    /**
     * Started without a result, so a picked chapter is opened from here rather than returned.
     */
    public static void launch(Activity activity, String bookId, String catelogId) {
        Intent intent = new Intent(activity, ReaderCatelogActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_CATELOG_ID, catelogId);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_catelog);
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.tv_catelog_title);
        recyclerView = findViewById(R.id.rv_catelog);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CatalogAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        catelogId = getIntent().getStringExtra(EXTRA_CATELOG_ID);
        // Without a book id nothing can be loaded, so the page closes before a presenter exists.
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        presenter = new CatalogPresenter(this);
        presenter.loadBookInfo(bookId);
        presenter.loadCatalogs(bookId, catelogId);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_catelog_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button leaves closing to the presenter, which ends the page through
                // finshSelfByAnim.
                presenter.close();
            }
        });
    }

    @Override
    public String getTagName() {
        return "ReaderCatelogActivity";
    }

    @Override
    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
        // The title shows the book's name as soon as the presenter has loaded it.
        titleView.setText(bookInfo.bookname);
    }

    @Override
    public void bindData(ArrayList<CatelogInfo> listAllInfo) {
        catalogs.clear();
        catalogs.addAll(listAllInfo);
        adapter.notifyDataSetChanged();
        // The list jumps to the index the presenter reports as selected.
        recyclerView.scrollToPosition(presenter.getSelectedIndex());
    }

    /**
     * flag is true when a chapter was picked: bookInfo is the stored book with its new current
     * chapter.
     */
    @Override
    public void finshSelfByAnim(BookInfo bookInfo, boolean flag) {
        if (flag && bookInfo != null) {
            // A calling activity exists only when the page was started for a result, as from
            // ReaderActivity's catalog button.
            if (getCallingActivity() != null) {
                Intent data = new Intent();
                data.putExtra(EXTRA_BOOK_ID, bookInfo.bookid);
                data.putExtra(EXTRA_CATELOG_ID, bookInfo.currentCatelogId);
                setResult(RESULT_OK, data);
            } else {
                // The chapter is looked up again from storage; when no row is found, nothing opens
                // and the page just closes.
                CatelogInfo catelogInfo = BookDao.findCatalog(this, bookInfo.bookid, bookInfo.currentCatelogId);
                if (catelogInfo != null) {
                    ChapterLoadInfo loadInfo = new ChapterLoadInfo("1", bookInfo);
                    loadInfo.pageName = getTagName();
                    loadChapter(this, catelogInfo, bookInfo, loadInfo);
                }
            }
        }
        // Closes whether a chapter was picked or not, with a fade instead of the default
        // transition.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are built in code at full width and carry the presenter so a tap reaches it.
            SingCatalogItemView itemView = new SingCatalogItemView(parent.getContext());
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setPresenter(presenter);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((SingCatalogItemView) holder.itemView).bindData(catalogs.get(position));
        }

        @Override
        public int getItemCount() {
            return catalogs.size();
        }
    }
}
