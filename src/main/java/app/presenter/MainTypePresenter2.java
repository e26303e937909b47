/*
 * Turns category data into the category screen: a JSON string is parsed on the io scheduler, or,
 * when requestData gets an empty string, the categories are fetched from BookApi. On the main
 * thread, a status of "0" either binds the categories or shows the empty view, then caches the raw
 * JSON through ThreadHelper and forwards the bottom recharge cell through EventBusUtils; anything
 * else shows an error. loadData drops empty input, so a call through it only ever takes the parse
 * path.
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
import app.helper.ThreadHelper;
import app.helper.ToastUtils;
import app.view.MainTypeListView;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

/**
 * 分类主页面presenter
 */
public class MainTypePresenter2  implements MainTypeLoader2 {

    /**
     * Receives every loading, result and error callback.
     */
    private MainTypeListView view;

    public MainTypePresenter2(MainTypeListView view){
        this.view=view;
    }

    /**
     * 加载分类数据
     * @param jsonStr
     */
    @Override
    public void loadData(String jsonStr) {
        // Empty input is ignored, and the view does not change.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        requestData(jsonStr);
    }

    /**
     * 网络请求
     *
     * @param jsonStr
     */
    @Override
    public void requestData(final String jsonStr) {

        Observable.create(new ObservableOnSubscribe<MainTypeBean>() {
            @Override
            public void subscribe(ObservableEmitter<MainTypeBean> emitter) {

                try {
                    MainTypeBean mainTypeBean = null;
                    if (!TextUtils.isEmpty(jsonStr)) {
                        // Non-empty input is parsed locally, and a JSON syntax error reaches
                        // onError like a failed fetch.
                        mainTypeBean = new MainTypeBean().parseJSON(new JSONObject(jsonStr));
                    } else {
                        // Reached only when requestData is called directly with an empty string.
                        mainTypeBean = BookApi.getInstanceFor(view.getContext()).getMainTypes();
                    }
                    emitter.onNext(mainTypeBean);
                    emitter.onComplete();
                } catch (Exception e) {
                    ALog.printStackTrace(e);
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<MainTypeBean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Runs at subscription, before the parse or the fetch starts.
                        view.showLoading();
                    }

                    @Override
                    public void onNext(MainTypeBean bean) {
                        // Needs a non-null bean with public status "0"; any other outcome counts
                        // as an error and shows the net_work_notcool toast.
                        if(bean != null && bean.publicBean != null && TextUtils.equals(bean.publicBean.getStatus(), "0")) {
                            ArrayList<MainTypeBean.CategoryIndexBean> categoryIndexBeans = bean.getCategoryNameList();
                            if (categoryIndexBeans != null && categoryIndexBeans.size() > 0) {
                                view.showView();
                                view.bindMainType(bean);
                            }else {
                                view.showEmpty();
                            }
                            // Cached and forwarded even when the category list is empty.
                            cacheMainType(bean);
                            sendRecharge(bean.getBottomCellRechargeBean());
                        }else{
                            view.onError();
                            ToastUtils.showToast(R.string.net_work_notcool);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // After a successful onNext the dialog is dismissed here, whichever branch
                        // ran; onError dismisses it itself.
                        view.dissMissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dissMissDialog();
                        view.onError();
                        view.showMessage(R.string.net_work_notcool);
                        ALog.printThrowable(e);
                    }
                });
    }
//缓存数据
    private void cacheMainType(final MainTypeBean bean) {
        // The write is handed to ThreadHelper.execute, and only a non-empty stored JSON object is
        // saved.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                if (bean.jsonObj != null && !TextUtils.isEmpty(bean.jsonObj.toString())) {
                    HttpCacheInfo info = new HttpCacheInfo();
                    // Stored under the fixed cache key "264", with the creation time in
                    // milliseconds as a string.
                    info.url = "264";
                    info.gmt_create = System.currentTimeMillis() + "";
                    info.response = bean.jsonObj.toString();
                    BookDao.saveHttpCache(view.getContext(), info);
                }
            }
        });
    }

    /**
     * 底部入口转发
     */
    private void sendRecharge(CellRechargeBean cellRechargeBean) {
        // A missing bottom cell sends no event.
        if (cellRechargeBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("cellRechargeBean", cellRechargeBean);
        // The bean is sent in a Bundle under "cellRechargeBean", with a fixed event code and an
        // empty second argument.
        EventBusUtils.sendMessage(81111129, "", bundle);
    }
}
