/*
 * Lets the user pick comic chapters page by page and hand them to ComicCatalogPresenter for
 * download. The presenter loads the catalog from the database and calls setContentViewData, which
 * builds one tag view per page and shows the first; showTag copies that page's chapters into
 * pageList, which the two-column adapter shows as check boxes. Picks go into the selected set,
 * which outlives switching tags, and the bottom count and the select-all label are refreshed from
 * it. Both download buttons and the purchase refresh go through the presenter, which reaches back
 * through the ComicCatalogView methods.
 */
package com.tormedex.activity.comic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.tormedex.database.bean.ComicCatalogInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.helper.RequestManager2;
import app.presenter.ComicCatalogPresenter;
import app.view.ComicCatalogView;
import io.reactivex.disposables.Disposable;

/**
 * Batch download of a comic's chapters (ComicCatalogPresenter): tags of 20 chapters, pick chapters
 * or all of them, download the picked ones (ordering them when they are paid) or every marked one.
 */
public class ComicLotDownloadActivity extends IssActivity implements ComicCatalogView, View.OnClickListener {

    public String bookId;
    public ComicCatalogPresenter presenter;
    public LinearLayout tagsLayout;
    public RecyclerView recyclerView;
    public TextView selectAllView;
    public TextView downloadSelectedView;
    public TextView downloadAllView;
    public ChapterAdapter adapter;
    /**
     * Chapters of the tag now shown; the adapter reads rows from it by position, so it changes
     * only together with notifyDataSetChanged.
     */
    public final List<ComicCatalogInfo> pageList = new ArrayList<>();
    /**
     * Picks across all tags; a set keeps each chapter once however often it is ticked, and the
     * linked order keeps the order of picking for the list handed to the presenter.
     */
    public final Set<ComicCatalogInfo> selected = new LinkedHashSet<>();
    public final RequestManager2 requests = new RequestManager2();
    /**
     * True when every chapter of the shown page is picked; it drives the select-all label and is
     * worked out again on each tag switch.
     */
    public boolean allSelected;

    public static void launch(Activity activity, String bookId) {
        Intent intent = new Intent(activity, ComicLotDownloadActivity.class);
        intent.putExtra("bookId", bookId);
        activity.startActivity(intent);
        IssActivity.showActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_lot_download);
    }

    @Override
    public void initView() {
        tagsLayout = findViewById(R.id.ll_comic_tags);
        recyclerView = findViewById(R.id.rv_comic_chapters);
        selectAllView = findViewById(R.id.tv_comic_select_all);
        downloadSelectedView = findViewById(R.id.tv_comic_download_selected);
        downloadAllView = findViewById(R.id.tv_comic_download_all);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ChapterAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        bookId = getIntent().getStringExtra("bookId");
        presenter = new ComicCatalogPresenter(this);
        presenter.loadFromDb(bookId);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_comic_back).setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        downloadSelectedView.setOnClickListener(this);
        downloadAllView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released and every request registered through addAndDisposeOldByKey is
        // disposed as the page goes.
        presenter.release();
        requests.disposeAll();
        super.onDestroy();
    }

    @Override
    public String getTagName() {
        return "ComicLotDownloadActivity";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_comic_back) {
            finish();
        } else if (id == R.id.tv_comic_select_all) {
            if (allSelected) {
                qxSelectAll();
            } else {
                selectAll();
            }
        } else if (id == R.id.tv_comic_download_selected) {
            // A copy of the set, so picks changed after the tap do not alter the list the
            // presenter works on.
            presenter.downloadSelected(new ArrayList<>(selected));
        } else if (id == R.id.tv_comic_download_all) {
            presenter.downloadAll();
        }
    }

    public void showTag(ComicTagBean tag) {
        // Child i of the tag row is taken to be presenter tag i, the order setContentViewData
        // added them in; only the tapped tag, matched by identity, ends up marked.
        for (int i = 0; i < tagsLayout.getChildCount(); i++) {
            ComicTagBean other = presenter.getTag(i);
            if (other != null) {
                other.isSelected = other == tag;
                tagsLayout.getChildAt(i).setSelected(other.isSelected);
            }
        }
        pageList.clear();
        List<ComicCatalogInfo> page = presenter.getPageList(tag);
        if (page != null) {
            pageList.addAll(page);
        }
        // Example: a page of 20 chapters all in selected gives true and the unselect label; an
        // empty page gives false.
        allSelected = !pageList.isEmpty() && selected.containsAll(pageList);
        selectAllView.setText(allSelected ? R.string.str_comic_unselect_all : R.string.str_comic_select_all);
        adapter.notifyDataSetChanged();
    }

    // ---- ComicCatalogView ----

    @Override
    public IssActivity getHostActivity() {
        return this;
    }

    @Override
    public void setContentViewData(List<ComicTagBean> comicTagBeanList, ArrayList<ComicCatalogInfo> comicCatalogInfoArrayList) {
        // Old tag views are removed so a second catalog result does not double the row.
        tagsLayout.removeAllViews();
        for (final ComicTagBean tag : comicTagBeanList) {
            TextView tagView = new TextView(this);
            tagView.setText(tag.title);
            tagView.setPadding(24, 12, 24, 12);
            tagView.setSelected(tag.isSelected);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTag(tag);
                }
            });
            tagsLayout.addView(tagView);
        }
        // The first tag is shown at once, so the list is expected to hold at least one tag.
        showTag(comicTagBeanList.get(0));
        setTextViewNum(selected.size());
    }

    @Override
    public void addAndDisposeOldByKey(String key, Disposable disposable) {
        requests.add(key, disposable);
    }

    @Override
    public List<ComicCatalogInfo> getAllList() {
        return presenter.getCatalogList();
    }

    @Override
    public void setTextViewNum(int selectSize) {
        downloadSelectedView.setText(getString(R.string.str_comic_download_selected, selectSize));
    }

    @Override
    public void buyRefreshBottomView() {
        // After a purchase every pick is dropped, on all pages, and the count goes back to 0.
        selected.clear();
        allSelected = false;
        selectAllView.setText(R.string.str_comic_select_all);
        setTextViewNum(0);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void selectAll() {
        allSelected = true;
        // Adds only the shown page; picks on other tags stay. Example: 5 picked on one tag, then
        // select all on a 20-chapter tag, shows a count of 25.
        selected.addAll(pageList);
        selectAllView.setText(R.string.str_comic_unselect_all);
        itemRefreshBottomView();
    }

    @Override
    public void qxSelectAll() {
        allSelected = false;
        // Removes only the shown page's chapters, leaving picks made on other tags.
        selected.removeAll(pageList);
        selectAllView.setText(R.string.str_comic_select_all);
        itemRefreshBottomView();
    }

    @Override
    public void itemRefreshBottomView() {
        setTextViewNum(selected.size());
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public String getOrderFrom() {
        return "ComicLotDownload";
    }

    class ChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CheckBox box = new CheckBox(parent.getContext());
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(box) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ComicCatalogInfo chapter = pageList.get(position);
            CheckBox box = (CheckBox) holder.itemView;
            // A recycled box still carries the listener of the chapter it showed before; clearing
            // it first stops setChecked from adding or removing that earlier chapter.
            box.setOnCheckedChangeListener(null);
            // A download rate of 100 marks the chapter as fully downloaded and appends the
            // downloaded label to its name.
            String state = chapter.getDownloadRate() == 100 ? getString(R.string.str_comic_downloaded) : "";
            box.setText(chapter.catalogname + state);
            box.setChecked(selected.contains(chapter));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selected.add(chapter);
                    } else {
                        selected.remove(chapter);
                    }
                    // A single tick updates the count only; allSelected and the select-all label
                    // stay until the next tag switch or select-all tap.
                    setTextViewNum(selected.size());
                }
            });
        }

        @Override
        public int getItemCount() {
            return pageList.size();
        }
    }
}
