/*
 * Reader dialog that offers a reward to keep the user from leaving an order. It shows a time value
 * and logs its show event and clicks with the book id. The ReaderPresenter supplies both the host
 * activity and the book id. Confirm calls BookApi.getUserGrow on the io scheduler and handles the
 * result on the main thread. Success shows a toast, calls onClaim and dismisses. Failure shows a
 * toast and logs, but leaves the dialog open. The request's subscription is kept in disposables
 * and cleared on every dismiss.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dianzhong.bmsy01.R;
import com.dz.lib.utils.ALog;
import com.tormedex.bean.PublicBean;
import com.tormedex.bean.UserGrowBean;
import com.iss.app.AbsDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import analytics.StatisticsManager;
import app.api.BookApi;
import app.presenter.ReaderPresenter;
import app.helper.RequestManager2;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleObserver;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import app.helper.ToastUtils;

/**
 * 需求描述:阅读器订购挽留弹框
 * 功能列表：
 * 1、显示弹框
 * 2、关闭弹框
 * 3、显示时间
 * 4、点击领取
 * 5、点击取消
 */
public class OrderRetainDialog extends AbsDialog {

    public ImageView closeButton;
    public ImageView confirmButton;
    public TextView timeText;
    /**
     * Holds the reward request's subscription; cleared in dismiss.
     */
    public RequestManager2 disposables = new RequestManager2();
    public RetainListener retainListener;
    public ReaderPresenter reader;

    public OrderRetainDialog(ReaderPresenter reader) {
        super(reader.getHostActivity(), R.style.dialog_normal);
        this.reader = reader;
        setContentView(R.layout.dialog_reader_order_retain);
        setProperty(1, 1);
    }


    @Override
    public void setListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Dismiss runs first, which also clears any pending reward request, then the
                // cancel is logged and reported.
                dismiss();
                StatisticsManager.getInstance().logClick("ydqdgwl", "qx", null, buildParams(), null);
                if (retainListener != null) {
                    retainListener.onCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Confirm does not close the dialog; only a successful claim does.
                StatisticsManager.getInstance().logClick("ydqdgwl", "qr", null, buildParams(), null);
                requestReward();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void initData() {
        // Back and outside taps are blocked, so only the close button or a successful claim ends
        // the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        timeText = (TextView) findViewById(R.id.tvTime);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        confirmButton = (ImageView) findViewById(R.id.ivGet);

    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismiss, including the one showCountdown makes when already showing.
        disposables.clear();
    }


    @NonNull
    public final HashMap<String, String> buildParams() {

        HashMap<String, String> params = new HashMap<>();
        // A fresh map with only "bid" set to the reader's book id, built for each log call.
        params.put("bid", reader.getBookId());

        return params;
    }

    public final void requestReward() {
        Single.create(new SingleOnSubscribe<UserGrowBean>() {
            @Override
            public void subscribe(SingleEmitter<UserGrowBean> emitter) throws Exception {

                // A blocking network call, safe here because subscribeOn moves it to the io
                // scheduler.
                PublicBean publicBean = BookApi.getInstance().getUserGrow("10", reader.getBookId(), null);
                // A null or unsuccessful response becomes a plain RuntimeException, which is
                // routed to onError.
                if (publicBean != null && publicBean.isSuccess()) {
                    ((SingleEmitter) emitter).onSuccess(publicBean);
                } else {
                    emitter.onError(new RuntimeException());
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<UserGrowBean>() {
                    @Override
                    public void onSuccess(UserGrowBean presentBean) {
                        StatisticsManager.getInstance().logEvent("ydq_dgwl_lqcg", buildParams(), null);
                        ToastUtils.show("恭喜你,领取成功");
                        if (retainListener != null) {
                            retainListener.onClaim();
                        }
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable throwable) {

                        // The dialog stays open after a failure, so confirm can be tapped again.
                        StatisticsManager.getInstance().logEvent("ydq_dgwl_lqsb", buildParams(), null);
                        ToastUtils.show("领取失败");
                        ALog.printStackTrace(throwable);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Stored under the key "requestGet" so dismiss can clear it.
                        disposables.add("requestGet", disposable);

                    }
                });


    }

    public void setRetainListener(RetainListener listener) {
        retainListener = listener;
    }


    @SuppressLint("SetTextI18n")
    public void showCountdown(int useTime) {
        // A visible dialog is dismissed and shown again, so the show event is logged on every
        // call.
        if (isShowing()) {
            dismiss();
        }
        super.show();

        StatisticsManager.getInstance().logEvent("ydq_dgwl_show", buildParams(), null);
        // The number is shown as plain text, e.g. 15 becomes "15".
        timeText.setText(useTime + "");
    }

    public interface RetainListener {
        void onCancel();

        void onClaim();
    }
}
