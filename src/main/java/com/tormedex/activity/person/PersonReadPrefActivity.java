/*
 * Lets the user pick a reading side and categories of interest. initData shows the stored side and
 * loads its categories; checking the other radio button goes through changeReadPref, which
 * switches to the new side. bindListData rebuilds the whole category list from the presenter's
 * data, with a group title per section and a check box per item. Each box reports to
 * onItemChecked, which updates the presenter and rebuilds the list again. The done button asks for
 * recommendations only if something is picked, and they arrive in bindDialogData as a dialog.
 */
package com.tormedex.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tormedex.bean.PreferenceSetBeanInfo;
import com.tormedex.bean.PreferenceSetInfo;
import com.tormedex.bean.PreferenceSetRecommendInfo;
import com.tormedex.event.EventBusUtils;
import com.tormedex.view.DianZhongCommonTitle;

import app.api.BookApi;
import app.dialog.BookPreferenceDialog;
import app.helper.AppExecutor;
import app.helper.ToastUtils;
import app.helper.UserSettings;
import app.init.BuiltInBookLoader2;
import app.presenter.PreferenceSetPresenter;
import app.startup.AppContext2;
import app.view.PreferenceSetView;

/**
 * 阅读偏好：选男生/女生（换了就按新的偏好重新放入内置书籍），再勾选感兴趣的分类，完成后推荐书籍。
 */
public class PersonReadPrefActivity extends IssActivity implements PreferenceSetView {
    public static final String TAG = "PersonReadPrefActivity";

    public DianZhongCommonTitle commonTitle;
    public RadioGroup sexGroup;
    public RadioButton boyButton;
    public RadioButton girlButton;
    public TextView tipsView;
    public LinearLayout itemsLayout;
    public Button doneButton;
    public PreferenceSetPresenter presenter;
    /**
     * True only while bindListData rebuilds the list, so onItemChecked ignores changes raised
     * meanwhile.
     */
    public boolean binding;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, PersonReadPrefActivity.class));
        IssActivity.showActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PreferenceSetPresenter(this);
        setContentView(R.layout.activity_person_read_pref);
    }

    @Override
    public void initView() {
        commonTitle = findViewById(R.id.commontitle);
        sexGroup = findViewById(R.id.rg_read_pref_sex);
        boyButton = findViewById(R.id.rb_read_pref_boy);
        girlButton = findViewById(R.id.rb_read_pref_girl);
        tipsView = findViewById(R.id.tv_read_pref_tips);
        itemsLayout = findViewById(R.id.ll_read_pref_items);
        doneButton = findViewById(R.id.btn_read_pref_done);
    }

    @Override
    public void initData() {
        commonTitle.setTitle("阅读偏好");
        // Example: a stored 2 checks the girl button and loads side "2", and 1 checks the boy
        // button. Any other value leaves both unchecked and loads side "1".
        int pref = UserSettings.getInstance().getKeyPersonReadPref();
        // Checked before the listener is set, so showing the stored choice changes nothing.
        if (pref == 2) {
            girlButton.setChecked(true);
        } else if (pref == 1) {
            boyButton.setChecked(true);
        }
        presenter.loadPreferenceSet(String.valueOf(pref == 2 ? 2 : 1));
    }

    @Override
    public void setListener() {
        commonTitle.setLeftClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id but the girl button counts as 1.
                changeReadPref(checkedId == R.id.rb_read_pref_girl ? 2 : 1);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // With nothing selected the page just closes, and no recommendation is asked for.
                if (presenter.getSelectedCount() > 0) {
                    presenter.loadRecommend();
                } else {
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * A new reading preference is stored, the tabs are told, the built-in books of that preference
     * are put on the shelf again, the server is told, and the categories of that side load.
     */
    public final void changeReadPref(final int sex) {
        // Picking the side already stored does nothing, so nothing is reloaded or sent.
        if (UserSettings.getInstance().getKeyPersonReadPref() == sex) {
            return;
        }
        UserSettings.getInstance().setKeyPersonReadPref(sex);
        EventBusUtils.sendMessage(410030, "MainShelfFragment", null);
        // the open tabs (store, shelf, personal) load that side's channels again
        EventBusUtils.sendMessage(410009);
        // The built-in book loader and the server call go through AppExecutor and are not waited
        // for; the category load below starts at once.
        AppExecutor.execute(new BuiltInBookLoader2(AppContext2.getAppContext(), sex));
        AppExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BookApi.getInstanceFor(AppContext2.getAppContext()).postPublicDefault("", String.valueOf(sex), "");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        // Picks of the old side are dropped before the new side's categories load.
        presenter.selectedItems.clear();
        presenter.loadPreferenceSet(String.valueOf(sex));
    }

    @Override
    public void bindListData(PreferenceSetBeanInfo beanInfo) {
        binding = true;
        // Every call rebuilds from scratch; the views of the previous binding are thrown away.
        itemsLayout.removeAllViews();
        tipsView.setText(presenter.getTips());
        if (beanInfo.list != null) {
            for (PreferenceSetInfo info : beanInfo.list) {
                TextView groupTitle = new TextView(this);
                groupTitle.setText(info.title);
                groupTitle.setTextSize(16);
                groupTitle.setPadding(0, 24, 0, 8);
                itemsLayout.addView(groupTitle);
                // A section with no items keeps its title but gets no boxes.
                if (info.items == null) {
                    continue;
                }
                for (final PreferenceSetInfo.PreferenceSetItemBean item : info.items) {
                    CheckBox box = new CheckBox(this);
                    box.setText(item.title);
                    // Set before the listener is attached, so drawing the stored state fires no
                    // callback.
                    box.setChecked(item.isSelected);
                    box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            onItemChecked(buttonView, item, isChecked);
                        }
                    });
                    itemsLayout.addView(box);
                }
            }
        }
        binding = false;
    }

    /**
     * "All" of a side replaces that side's picks; any other pick clears its "all".
     */
    public final void onItemChecked(CompoundButton box, PreferenceSetInfo.PreferenceSetItemBean item, boolean isChecked) {
        if (binding) {
            return;
        }
        // Unchecking marks the item unselected and removes it; no rebuild follows.
        if (!isChecked) {
            item.isSelected = false;
            presenter.removeItem(item);
            return;
        }
        // Full is tested before adding. Undoing the box calls back into this method with isChecked
        // false, which runs the removal branch above.
        if (presenter.isFull()) {
            ToastUtils.show("最多选择" + presenter.getMaxNum() + "个");
            box.setChecked(false);
            return;
        }
        if (item.isAll()) {
            // Order matters for an "all" item: its side's picks are removed before replaceAllItem
            // runs and before the item itself is added.
            presenter.removeItemsOfSex(item);
            presenter.replaceAllItem(item);
        } else {
            presenter.saveItemSelectDefault(item);
            item.isSelected = true;
        }
        presenter.addItem(item);
        // Rebuilt from presenter.beanInfo so the boxes reflect whatever the presenter changed.
        bindListData(presenter.beanInfo);
    }

    @Override
    public void bindDialogData(PreferenceSetRecommendInfo recommendInfo) {
        BookPreferenceDialog dialog = new BookPreferenceDialog(this);
        // The recommended books go into a new dialog on each call.
        dialog.setBooks(recommendInfo.bookList);
        dialog.show();
    }

    @Override
    public void showLoadProgresss() {
        showDialog();
    }

    @Override
    public void setLoadFail() {
        // A failed load shows only as the tips text, and the items already listed stay.
        tipsView.setText("加载失败，请稍后重试");
    }

    @Override
    public void dismissProgress() {
        dissMissDialog();
    }

    @Override
    protected void onDestroy() {
        presenter.cancelRequests();
        super.onDestroy();
    }

    @Override
    public String getTagName() {
        return TAG;
    }
}
