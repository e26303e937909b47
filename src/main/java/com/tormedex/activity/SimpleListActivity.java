/*
 * A base page whose subclasses fill one layout: initView binds the header text, list, empty text
 * and action text and gives the list a plain string adapter, setListener routes back, row and
 * action taps to overridable hooks, and load runs a Callable on an IO thread and hands the value
 * back on the main thread. Subclasses then call setHeader, setLines and setAction to fill the
 * views; those setters need initView to have run first, since they use its fields.
 */
package com.tormedex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.tormedex.view.DianZhongCommonTitle;

import java.util.List;
import java.util.concurrent.Callable;

import com.dz.lib.utils.ALog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the small pages (rights, steps, videos, share activities): a title, a text above, a
 * list of lines, a text for the empty list and one action button.
 */
public abstract class SimpleListActivity extends IssActivity {

    public DianZhongCommonTitle titleView;
    public TextView headerText;
    public ListView listView;
    public TextView emptyText;
    public TextView actionText;
    /**
     * Holds one String per row; setLines replaces its contents, and simple_list_item_1 shows each
     * string as a single text row.
     */
    public ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.include_top_title_item);
        headerText = findViewById(R.id.tv_list_header);
        listView = findViewById(R.id.lv_list);
        emptyText = findViewById(R.id.tv_list_empty);
        actionText = findViewById(R.id.tv_list_action);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        // Back in the title closes the page; a row tap passes its position to onLineClick and the
        // action text calls onActionClick, both empty here so subclasses override only what they
        // use.
        titleView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onLineClick(position);
            }
        });
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick();
            }
        });
    }

    /**
     * Hands a result of the server to the page.
     */
    public interface Result<T> {
        void onResult(T result);
    }

    /**
     * Runs the call off the main thread and hands its result back on it, or null when it failed.
     */
    public <T> void load(final Callable<T> call, final Result<T> result) {
        // RxJava 2 fromCallable treats a null return as an error, so a call that yields null
        // reaches onResult as null through the error path, the same as a thrown exception.
        Observable.fromCallable(call).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T value) {
                        // Skipped while the page is finishing, so a late answer does not touch the
                        // views of a closing page.
                        if (!isFinishing()) {
                            result.onResult(value);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        ALog.printStackTrace(e);
                        if (!isFinishing()) {
                            result.onResult(null);
                        }
                    }
                });
    }

    public void onLineClick(int position) {
    }

    public void onActionClick() {
    }

    public void setHeader(String text) {
        headerText.setText(text);
        // Null and the empty string both hide the header, so passing "" is how a page removes it.
        headerText.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setAction(String text) {
        actionText.setText(text);
        actionText.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the lines, or the empty text when there are none.
     */
    public void setLines(List<String> lines, String emptyMessage) {
        // Clearing before adding makes each call replace the rows rather than append; null lines
        // leave the list empty.
        adapter.clear();
        if (lines != null) {
            adapter.addAll(lines);
        }
        adapter.notifyDataSetChanged();
        // Example: null or an empty list gives a count of 0, so the list is hidden and
        // emptyMessage shows; three lines show the list and hide the empty text, whose text is
        // still set.
        boolean empty = adapter.getCount() == 0;
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        emptyText.setText(emptyMessage);
    }
}
