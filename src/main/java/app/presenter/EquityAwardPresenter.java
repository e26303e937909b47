/*
 * Loads the award granted for a completed payment order and shows it through a
 * PaySuccessAwardView. handleIntent takes the order id from the launching Intent and calls
 * loadPaySuccessInfo, which fetches on the io scheduler and reacts on the main thread. A
 * successful result updates the view. Any award books then go to BookAddHelper from a Runnable
 * given to ThreadHelper.execute, and a delayed refresh event is posted for the recharge list.
 * Failures are only logged and leave the screen unchanged.
 */
package app.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.tormedex.bean.EquityAwardItemInfo;
import com.tormedex.bean.PackBook;
import com.tormedex.bean.PaySuccessEquityAwardInfo;
import com.tormedex.event.EventBusUtils;

import app.api.BookApi;
import app.init.BookAddHelper;
import app.view.PaySuccessAwardView;
import app.helper.RequestManager2;
import app.helper.ThreadHelper;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

public class EquityAwardPresenter {
    public PaySuccessAwardView view;
    /**
     * Keeps the pay-award observer under the key "loadDataByNet".
     */
    public RequestManager2 requestManager = new RequestManager2();

    public EquityAwardPresenter(PaySuccessAwardView view) {
        this.view = view;
    }

    /**
     * 处理传入的intent
     */
    public void handleIntent(Intent intent) {

        if (intent != null) {
            // A missing extra yields a null orderId, which is still passed on to the API call.
            String orderId = intent.getStringExtra("orderId");

            loadPaySuccessInfo(orderId);
        }
    }


    public final void loadPaySuccessInfo(final String orderId) {


        Observable<PaySuccessEquityAwardInfo> observable =
                Observable.create(new ObservableOnSubscribe<PaySuccessEquityAwardInfo>() {
                    @Override
                    public void subscribe(ObservableEmitter<PaySuccessEquityAwardInfo> e) {
                        // Starts as null so that a failed request still emits; the exception is
                        // only logged, and nothing downstream reacts to a null or unsuccessful
                        // result.
                        PaySuccessEquityAwardInfo paySuccessEquityAwardInfo = null;
                        try {
                            paySuccessEquityAwardInfo = BookApi.getInstanceFor(view.getContext()).getPaySuccessAward(orderId);
                        } catch (Exception exception) {
                            ALog.I(exception);
                        }
                        e.onNext(paySuccessEquityAwardInfo);
                        e.onComplete();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());

        DisposableObserver<PaySuccessEquityAwardInfo> callbackObserver = new DisposableObserver<PaySuccessEquityAwardInfo>() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onNext(PaySuccessEquityAwardInfo paySuccessEquityAwardInfo) {
                // Only a successful result updates the view, grants books and triggers the
                // recharge refresh; the list check here repeats the one inside applyAwardBooks.
                if (paySuccessEquityAwardInfo != null && paySuccessEquityAwardInfo.isSuccess()) {
                    view.upDataInfo(paySuccessEquityAwardInfo);
                    ArrayList<EquityAwardItemInfo> awardItemInfos = paySuccessEquityAwardInfo.list;
                    if (awardItemInfos != null && awardItemInfos.size() > 0) {
                        applyAwardBooks(paySuccessEquityAwardInfo.list);
                    }
                    postRechargeRefresh();

                }

            }

            @Override
            public void onComplete() {
            }
        };
        observable.subscribe(callbackObserver);
        requestManager.add("loadDataByNet", callbackObserver);

    }

    public final void postRechargeRefresh() {
        // Waits 1500 ms, then sends message code 81111125 addressed to "RechargeListActivity" with
        // no payload.
        ThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBusUtils.sendMessage(81111125, "RechargeListActivity", null);
            }
        }, 1500);
    }

    //解析权益奖励中赠送的书籍
    public final void applyAwardBooks(final List<EquityAwardItemInfo> awards) {
        if (awards == null || awards.size() <= 0) {
            return;
        }
        // The loop runs inside a Runnable handed to ThreadHelper.execute; null entries and entries
        // with an empty bookList are skipped, and an award of type 7 is treated as VIP.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                for (EquityAwardItemInfo equityAwardInfo : awards) {
                    if (equityAwardInfo != null && !TextUtils.isEmpty(equityAwardInfo.bookList)) {
                        parseRightsBooks(equityAwardInfo.bookList, 7 == equityAwardInfo.type);
                    }
                }
            }
        });
    }

    public final void parseRightsBooks(String bookListStr, boolean isVip) {
        if (TextUtils.isEmpty(bookListStr)) {
            return;
        }
        // bookListStr is JSON parsed into a PackBook; for VIP awards, every parsed book's
        // marketStatus is set to 14 before the pack is added.
        PackBook packBook = new PackBook().parseJSON(bookListStr);
        if (isVip) {
            if (packBook.books != null) {
                for (PackBook.PackBookInfo packBookInfo : packBook.books) {
                    packBookInfo.book.marketStatus = 14;
                }
            }
        }

        // Adds the pack under the "user_rights" source labels, with "用户权益赠送" as the display text
        // and "0" for the remaining flags.
        BookAddHelper.addPackBook(packBook, "user_rights",
                "user_rights", "用户权益赠送", "0",
                "user_rights", "用户权益赠送",
                "0");
    }
}
