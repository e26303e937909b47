/*
 * Lists the user's cloud books page by page; each can be added to the local shelf or read on.
 * initData sets up the list and asks CloudShelfPresenter for the first page. Scrolling to the last
 * row asks for the next page while hasMore is set and no request is running. The presenter reports
 * back through setBooksData, setLoadMore and the empty, no-network and stop callbacks. Each row
 * checks the local database on bind to choose between add and read.
 */
package com.tormedex.activity.person;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.DensityUtils;
import com.tormedex.AbsLoadActivity;
import com.tormedex.bean.BookDetailInfoResBean;
import com.tormedex.database.bean.BookInfo;

import java.util.ArrayList;
import java.util.List;

import app.helper.BookDao;
import app.helper.ImageLoader;
import app.presenter.CloudShelfPresenter;
import app.view.BookDetailListView;

/**
 * The cloud bookshelf: the server's list of the user's books, page by page; a book not on the
 * local shelf can be added, one on it is read on from where the user was.
 */
public class CloudBookShelfActivity extends AbsLoadActivity implements BookDetailListView {
    public RecyclerView listView;
    public TextView emptyView;
    public CloudShelfPresenter presenter;
    public final List<BookDetailInfoResBean> books = new ArrayList<>();
    public CloudAdapter adapter = new CloudAdapter();
    /**
     * Set only by setLoadMore; until the presenter calls it, no further page is requested.
     */
    public boolean hasMore = false;
    /**
     * Keeps the scroll listener from firing a request on every scroll event while one is pending.
     * It is set before each request and cleared only by showNoNetView, showEmptyView and
     * stopReference.
     */
    public boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_book_shelf);
    }

    @Override
    public void initView() {
        listView = findViewById(R.id.cloud_shelf_list);
        emptyView = findViewById(R.id.cloud_shelf_empty);
        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.cloud_shelf_title);
    }

    @Override
    public void initData() {
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        presenter = new CloudShelfPresenter(this);
        loading = true;
        // updatePageIndex gets false before the first load and true before each later page.
        presenter.updatePageIndex(false);
        presenter.loadCloudShelf(true);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The cast holds because initData installs a LinearLayoutManager.
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires once the last row is visible: with 20 books, when position 19 or beyond is
                // on screen.
                if (hasMore && !loading && lm.findLastVisibleItemPosition() >= books.size() - 1) {
                    loading = true;
                    presenter.updatePageIndex(true);
                    presenter.loadCloudShelf(false);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.cancelRequests();
        }
        super.onDestroy();
    }

    @Override
    public String getTagName() {
        return "CloudBookShelfActivity";
    }

    @Override
    public String getBooksId() {
        return "";
    }

    @Override
    public void setLoadMore(boolean isLoadMore) {
        hasMore = isLoadMore;
    }

    @Override
    public void showNoNetView() {
        loading = false;
        // The no-network text replaces only an empty list; books already shown stay visible.
        if (books.isEmpty()) {
            emptyView.setText(R.string.net_work_notcool);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmptyView() {
        loading = false;
        // Unlike showNoNetView, this shows the empty text even when books are listed.
        emptyView.setText(R.string.cloud_shelf_empty);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopReference() {
        loading = false;
    }

    /**
     * isRepeatDatas is a first page: it replaces the list.
     */
    @Override
    public void setBooksData(List<BookDetailInfoResBean> items, boolean isRepeatDatas) {
        // A first page replaces the list and later pages append; the empty view then follows the
        // combined size.
        if (isRepeatDatas) {
            books.clear();
        }
        if (items != null) {
            books.addAll(items);
        }
        emptyView.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void referenceAdapter() {
        // The presenter's add task calls this from its worker thread.
        runOnUiThread(adapter::notifyDataSetChanged);
    }

    /**
     * Rows are built in code, and onBindViewHolder finds the cover, text column and button by
     * child index 0, 1 and 2, so the child order built here must not change.
     */
    public class CloudAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return books.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(CloudBookShelfActivity.this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = DensityUtils.dip2px(CloudBookShelfActivity.this, 12);
            row.setPadding(padding, padding, padding, padding);
            ImageView cover = new ImageView(CloudBookShelfActivity.this);
            int width = DensityUtils.dip2px(CloudBookShelfActivity.this, 54);
            // The cover is 54 dp wide and four thirds as tall; at density 2 that is 108 by 144
            // pixels.
            row.addView(cover, new LinearLayout.LayoutParams(width, width * 4 / 3));
            LinearLayout texts = new LinearLayout(CloudBookShelfActivity.this);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, padding, 0);
            TextView name = new TextView(CloudBookShelfActivity.this);
            name.setTextColor(Color.parseColor("#222222"));
            TextView author = new TextView(CloudBookShelfActivity.this);
            texts.addView(name);
            texts.addView(author);
            // Zero width with weight 1 lets the text column take whatever space the button leaves.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView button = new TextView(CloudBookShelfActivity.this);
            button.setId(R.id.cloud_book_add);
            button.setTextColor(Color.parseColor("#FF5213"));
            row.addView(button);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final BookDetailInfoResBean bean = books.get(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            ImageView cover = (ImageView) row.getChildAt(0);
            LinearLayout texts = (LinearLayout) row.getChildAt(1);
            ((TextView) texts.getChildAt(0)).setText(bean.getBookName());
            ((TextView) texts.getChildAt(1)).setText(bean.getAuthor());
            if (!TextUtils.isEmpty(bean.getCoverWap())) {
                ImageLoader.getInstance().loadImageWithContext(CloudBookShelfActivity.this, cover, bean.getCoverWap());
            } else {
                // Clearing the drawable keeps a recycled row from showing the previous book's
                // cover.
                cover.setImageDrawable(null);
            }
            TextView button = (TextView) row.getChildAt(2);
            // The database is queried on every bind, so a redraw from referenceAdapter turns the
            // add button into read for a book added meanwhile.
            final BookInfo local = BookDao.findBook(CloudBookShelfActivity.this, bean.getBookId());
            final boolean onShelf = local != null && local.isAddBook == 2;
            button.setText(onShelf ? R.string.cloud_shelf_read : R.string.cloud_shelf_add);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onShelf and local are captured at bind time, and a tap acts on that state
                    // until the row is bound again.
                    if (onShelf) {
                        presenter.continueReading(local);
                    } else {
                        presenter.addBookToShelf(bean.getBookId(), bean.resFormat == 3);
                    }
                }
            });
        }
    }
}
