/*
 * Presenter behind a two-pane category screen: the left list holds category indexes, and the right
 * grid holds the details and topics of the chosen index. showTitle and showSubTitle build a
 * MainTypeBean on an IO thread, either from a JSON string or from BookApi. They run filterData on
 * it and, when the status is "0", pass the index list to the view. showIndexList fills the left
 * adapter and picks a default entry from the reading preference. showIndexItem looks up the detail
 * lists for an index, and showCategoryDetail puts them in the right list. mainTypeBean, set by a
 * successful load, is the state those later lookups read. Each successful response is also cached
 * and its bottom recharge cell posted as an event.
 */
package app.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.adapter.MainTypeLeftAdapter;
import com.tormedex.adapter.MainTypeRightAdapter;
import com.tormedex.bean.CellRechargeBean;
import com.tormedex.bean.MainTypeBean;
import com.tormedex.database.bean.HttpCacheInfo;
import com.tormedex.event.EventBusUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import app.api.BookApi;
import app.helper.AdSwitchUtils;
import app.helper.BookDao;
import app.helper.UserSettings;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.helper.ThreadHelper;
import app.helper.ToastUtils;
import app.view.CategoryView;

public class MainTypePresenter implements app.presenter.CategoryView {

    public CategoryView view;
    /**
     * Both adapters are created on first use and reused afterwards; later calls only replace their
     * data.
     */
    public MainTypeRightAdapter rightAdapter;
    public MainTypeLeftAdapter leftAdapter;
    /**
     * Set only by a successful load, so it is null until then.
     */
    public MainTypeBean mainTypeBean;

    public MainTypePresenter(CategoryView view) {
        this.view = view;
    }


    @Override
    public void showTitle(final String jsonResponse) {
        // Empty JSON is ignored here; the BookApi branch of showSubTitle runs only when
        // showSubTitle is called directly with an empty string.
        if (TextUtils.isEmpty(jsonResponse)) {
            return;
        }
        showSubTitle(jsonResponse);
    }

    @Override
    public void showSubTitle(final String jsonResponse) {

        Observable.create(new ObservableOnSubscribe<MainTypeBean>() {
            @Override
            public void subscribe(ObservableEmitter<MainTypeBean> emitter) {
                try {
                    if (!TextUtils.isEmpty(jsonResponse)) {
                        // Malformed JSON throws inside the try and is routed to onError.
                        emitter.onNext(new MainTypeBean().parseJSON(new JSONObject(jsonResponse)));
                    } else {
                        BookApi bookApi = BookApi.getInstanceFor(view.getContext());
                        MainTypeBean mainTypeBean = bookApi.getMainTypes();
                        emitter.onNext(mainTypeBean);
                    }
                    emitter.onComplete();
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                    emitter.onError(e);

                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MainTypeBean>() {
                    @Override
                    public void onNext(MainTypeBean mainTypeBean) {

                        // Status "0" marks success; anything else, including a missing publicBean,
                        // shows the error view and a toast.
                        if (mainTypeBean != null && mainTypeBean.publicBean != null
                                && TextUtils.equals(mainTypeBean.publicBean.getStatus(), "0")) {
                            MainTypePresenter.this.mainTypeBean = mainTypeBean;
                            // filterData runs before getCategoryNameList, so whatever it changes
                            // is reflected in the list handed to the view.
                            mainTypeBean.filterData();
                            ArrayList<MainTypeBean.CategoryIndexBean> indexList = mainTypeBean.getCategoryNameList();
                            if (indexList != null && indexList.size() > 0) {
                                view.bindIndexData(indexList);
                                view.showView();
                            } else {
                                view.showEmpty();
                            }
                            // Caching and the recharge event also run when the category list is
                            // empty.
                            cacheJsonData(mainTypeBean);
                            postCellRecharge(mainTypeBean.getBottomCellRechargeBean());
                        } else {
                            view.onError();
                            ToastUtils.show(R.string.net_work_notcool);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Pairs with showLoading in onStart; onError also dismisses, so the dialog
                        // closes on both paths.
                        view.dissMissDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.dissMissDialog();
                        view.onError();
                        view.showMessage(R.string.net_work_notcool);
                        ALog.logError(throwable);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        view.showLoading();
                    }
                });
    }

    @Override
    public void showCategoryDetail(RecyclerView recyclerView, ArrayList<MainTypeBean.CategoryDetailItemBean> categoryDetailList, ArrayList<MainTypeBean.CategoryTopicBean> categoryTopicList, String categoryId, String categorName, String categoryPosition) {
        // One adapter serves the right list; each call replaces its data and reattaches it.
        if (rightAdapter == null) {
            rightAdapter = new MainTypeRightAdapter(view.getContext());
        }
        rightAdapter.setData(categoryDetailList, categoryTopicList, categoryId, categorName, categoryPosition);
        recyclerView.setAdapter(rightAdapter);
    }


    @Override
    public void showTwoLists(RecyclerView lRecycler, RecyclerView rRecycler) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        lRecycler.setLayoutManager(linearLayoutManager);


        // The right grid has two columns, or three when AdSwitchUtils reports the style "style9".
        int gridCount = 2;
        String str = AdSwitchUtils.getStyle();
        if (TextUtils.equals(str, "style9")) {
            gridCount = 3;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), gridCount);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rRecycler.setLayoutManager(gridLayoutManager);
    }


    @Override
    public void showIndexItem(MainTypeBean.CategoryIndexBean categoryIndexBean, int position) {
        // Before a successful load there is nothing to look up, so the call is ignored.
        if (mainTypeBean != null) {
            String categoryId = "";
            String categoryName = "";
            // A null index still reaches the lookups below, and the view receives an empty id and
            // name.
            if (categoryIndexBean != null) {
                categoryId = categoryIndexBean.categoryId;
                categoryName = categoryIndexBean.categoryName;
            }
            ArrayList<MainTypeBean.CategoryDetailItemBean> categoryDetailList = mainTypeBean.getCategoryDetailByCategoryName(categoryIndexBean);
            ArrayList<MainTypeBean.CategoryTopicBean> categoryTopicList = mainTypeBean.getCategoryTopicList(categoryIndexBean);

            // An index with no detail items leaves the right list as it was.
            if (categoryDetailList != null && categoryDetailList.size() > 0) {
                // category 右侧列表
                view.bindCategoryData(categoryDetailList, categoryTopicList, categoryId, categoryName, position + "");
            }
        }

    }

    private void cacheJsonData(final MainTypeBean mainTypeBean) {
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Skips caching when the bean kept no JSON object or it serializes to an empty
                // string.
                if (mainTypeBean.jsonObj != null && !TextUtils.isEmpty(mainTypeBean.jsonObj.toString())) {
                    HttpCacheInfo cacheBean = new HttpCacheInfo();
                    // Uses the same key "264" and record layout as MainTypeLoader.
                    cacheBean.url = "264";
                    cacheBean.gmt_create = System.currentTimeMillis() + "";
                    cacheBean.response = mainTypeBean.jsonObj.toString();
                    BookDao.saveHttpCache(view.getContext(), cacheBean);
                }
            }
        });

    }

    @Override
    public void showIndexList(RecyclerView lRecycler, ArrayList<MainTypeBean.CategoryIndexBean> categoryList) {
        // A null list leaves both the adapter and the selection untouched.
        if (categoryList != null) {
            if (leftAdapter == null) {
                leftAdapter = new MainTypeLeftAdapter(view.getContext());
            }
            leftAdapter.setData(categoryList);
            lRecycler.setAdapter(leftAdapter);

            // Clicks are forwarded to view.bindIndexItem with the tapped item and its position.
            leftAdapter.setOnItemClickListener(new MainTypeLeftAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(MainTypeBean.CategoryIndexBean item, int position) {
                    view.bindIndexItem(item, position);
                }
            });
            // 筛选性别进入
            selectDefaultCategory(categoryList);
        }

    }

    /**
     * 判断默认显示的位置，主要是根据用户的偏好设置来决定的
     */
    private void selectDefaultCategory(ArrayList<MainTypeBean.CategoryIndexBean> categoryNameList) {

        // Relies on leftAdapter, which showIndexList creates before calling here. Preference 1
        // searches for "男" and preference 2 for "女", and the first category whose name contains
        // that text wins. Any other preference, or no match, selects index 0. For example, with
        // preference 2 and names "A", "B女", "C女", the index becomes 1.
        if (categoryNameList != null && categoryNameList.size() > 0) {

            UserSettings sp = UserSettings.init(view.getContext());
            int readPreferenceType = sp.getKeyPersonReadPref();

            int selectIndex = 0;
            String genderPreference = "";
            if (readPreferenceType == 1 || readPreferenceType == 2) {

                if (readPreferenceType == 1) {
                    genderPreference = "男";
                } else if (readPreferenceType == 2) {
                    genderPreference = "女";
                }
                for (int i = 0; i < categoryNameList.size(); i++) {
                    MainTypeBean.CategoryIndexBean categoryIndexBean = categoryNameList.get(i);
                    if (categoryIndexBean != null && !TextUtils.isEmpty(categoryIndexBean.categoryName) && categoryIndexBean.categoryName.contains(genderPreference)) {
                        selectIndex = i;
                        break;
                    }
                }
            }
            // The adapter highlight and the view binding use the same index, so the left list and
            // the right pane agree.
            leftAdapter.setSelectedPosition(selectIndex);
            view.bindIndexItem(categoryNameList.get(selectIndex), selectIndex);
        }
    }

    private void postCellRecharge(CellRechargeBean cellRechargeBean) {
        if (cellRechargeBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The bean travels in a Bundle under "cellRechargeBean", with event code 81111129.
        bundle.putSerializable("cellRechargeBean", cellRechargeBean);
        EventBusUtils.sendMessage(81111129, "", bundle);
    }
}
