/*
 * Turns a main-category response into a MainTypeBean for a MainTypeView. A non-empty JSON string
 * is parsed on an IO thread; an empty one makes it fetch the categories through BookApi instead.
 * On the main thread, a bean whose publicBean status is "0" is kept in mainTypeBean and bound to
 * the view or shown as empty. It is then written to the HTTP cache in the background and its
 * bottom recharge cell is posted as an event. Any other bean, and any exception, puts the view
 * into its error state with a network message.
 */
package app.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.CellRechargeBean;
import com.tormedex.bean.MainTypeBean;
import com.tormedex.database.bean.HttpCacheInfo;
import com.tormedex.event.EventBusUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import app.api.BookApi;
import app.helper.BookDao;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.helper.ThreadHelper;
import app.helper.ToastUtils;
import app.view.MainTypeView;

public class MainTypeLoader {

    public MainTypeView view;
    /**
     * The last bean accepted with status "0"; null until a response succeeds.
     */
    public MainTypeBean mainTypeBean;

    public MainTypeLoader(MainTypeView view) {
        this.view = view;
    }

    public void loadData(String json) {
        // Empty input is dropped here, so fetchMainType's network branch runs only when
        // fetchMainType is called directly with an empty string.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        fetchMainType(json);
    }

    public void fetchMainType(final String jsonResponse) {

        Observable.create(new ObservableOnSubscribe<MainTypeBean>() {
            @Override
            public void subscribe(ObservableEmitter<MainTypeBean> emitter) {
                try {
                    // Errors from JSONObject or parseJSON land in the catch and reach onError.
                    if (!TextUtils.isEmpty(jsonResponse)) {
                        MainTypeBean bean = new MainTypeBean().parseJSON(new JSONObject(jsonResponse));
                        emitter.onNext(bean);
                    } else {
                        BookApi bookApi = BookApi.getInstanceFor(view.getContext());
                        MainTypeBean bean = bookApi.getMainTypes();
                        emitter.onNext(bean);
                    }
                    emitter.onComplete();
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeWith(new DisposableObserver<MainTypeBean>() {
                    @Override
                    public void onNext(MainTypeBean bean) {
                        // Status "0" is the only success value; a missing publicBean counts as a
                        // failed response.
                        if (bean != null && bean.publicBean != null
                                && TextUtils.equals(bean.publicBean.getStatus(), "0")) {
                            mainTypeBean = bean;
                            ArrayList<MainTypeBean.CategoryIndexBean> indexList = bean.getCategoryNameList();
                            // A successful response with no categories is still cached and posted;
                            // only the view changes to its empty state.
                            if (indexList != null && !indexList.isEmpty()) {
                                view.bindMainType(mainTypeBean);
                                view.showView();
                            } else {
                                view.showEmpty();
                            }
                            cacheBean(bean);
                            postCellRecharge(bean.getBottomCellRechargeBean());
                        } else {
                            view.onError();
                            ToastUtils.show(R.string.net_work_notcool);
                        }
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
                        // Loading appears at subscription time, before the IO work starts;
                        // onComplete or onError dismisses the dialog.
                        view.showLoading();
                    }

                    @Override
                    public void onComplete() {
                        view.dissMissDialog();
                    }
                });
    }

    private void cacheBean(final MainTypeBean bean) {
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Caching is skipped when the bean kept no JSON object or the JSON serializes to
                // an empty string.
                if (bean.jsonObj != null && !TextUtils.isEmpty(bean.jsonObj.toString())) {
                    HttpCacheInfo cacheBean = new HttpCacheInfo();
                    // Stored under the fixed key "264", with the current epoch milliseconds as
                    // text.
                    cacheBean.url = "264";
                    cacheBean.gmt_create = System.currentTimeMillis() + "";
                    cacheBean.response = bean.jsonObj.toString();
                    BookDao.saveHttpCache(view.getContext(), cacheBean);
                }
            }
        });
    }

    private void postCellRecharge(CellRechargeBean cellRechargeBean) {
        // Responses without a bottom recharge cell send no event.
        if (cellRechargeBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The bean travels in a Bundle under "cellRechargeBean", with event code 81111129 and an
        // empty second argument.
        bundle.putSerializable("cellRechargeBean", cellRechargeBean);
        EventBusUtils.sendMessage(81111129, "", bundle);
    }
}
