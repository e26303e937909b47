/*
 * Obtains the device's OAID through the MdidSdkHelper SDK and passes it, or an empty string on
 * failure, to a callback. fetchOaid starts one background attempt at a time and wraps the caller's
 * callback so that the static fetching flag is cleared when a result comes back. initSdk loads a
 * certificate, either the bundled asset or one downloaded earlier and saved in settings, then
 * starts the SDK with this object as listener; onSupport receives the id. When the SDK rejects the
 * certificate, requestCert downloads a new one and reruns initSdk on the same helper.
 */
package app.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.dz.lib.utils.ALog;
import com.tormedex.AppContext;
import com.tormedex.bean.OaidCertBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.api.BookApi;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

public class OaidHelper implements IIdentifierListener {

    /**
     * True while a fetch started by fetchOaid has not yet reported; it is shared by all instances
     * and cleared by the wrapped callback or by requestCert's observer.
     */
    public static volatile boolean fetching = false;

    /**
     * Receives the result; it may be null, which reportEmpty tolerates.
     */
    public final OaidCallback callback;

    /**
     * Kept per instance, so a new helper loads the certificate again; it is set back to false when
     * the SDK rejects the certificate.
     */
    public boolean certInitialized = false;
    public boolean debugMode = false;

    /**
     * Asset name of the bundled certificate, the package name plus ".cert.pem"; it is static, so
     * each constructor rewrites it.
     */
    public static String certPath;

    /**
     * Shared across helpers: certFetching blocks a second download while one is running, and
     * certFailCount counts failed downloads.
     */
    public static volatile boolean certFetching = false;
    public static volatile int certFailCount = 0;


    public OaidHelper(OaidCallback listener) {
        this.callback = listener;
        certPath = DeviceHelper.getPackageName(AppContext.getInstance()) + ".cert.pem";
    }

    public interface OaidCallback {
        void onOaidResult(@NonNull String oaid);
    }

    /**
     * A call made while another fetch is running returns at once, and its callback is not invoked.
     * The work runs on a new thread, so the SDK calls stay off the caller's thread.
     */
    public static synchronized void fetchOaid(final Context context, final OaidCallback callback) {
        if (fetching) {
            Log.w("OaidHelper", "正在通过sdk获取oaid中，不再重复获取");
            return;
        }
        fetching = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.w("OaidHelper", "子线程获取oaid，线程id：" + Thread.currentThread().getId());
                runInit(new OaidHelper(new OaidCallback() {
                    @Override
                    public void onOaidResult(@NonNull String oaid) {
                        // The flag is cleared before the result is forwarded, so the caller's
                        // callback can start a new fetch.
                        fetching = false;
                        if (callback != null) {
                            callback.onOaidResult(oaid);
                        }
                    }
                }), context);
            }
        }).start();
    }

    public static void runInit(OaidHelper helper, Context context) {
        helper.initSdk(context);
    }

    /**
     * 初始化Cert
     */
    public final void initSdk(Context context) {
        if (!certInitialized) {
            try {
                String certContent;
                // The settings flag picks the certificate source; it is set to false after a
                // rejection, so later attempts use the downloaded key text stored under
                // oaidPemSecretKey.
                boolean useLocalCert = UserSettings.getInstance().isOaidPemValid();
                if (useLocalCert) {
                    Log.i("OaidHelper", "getDeviceIds:cert: use local cert");
                    certContent = loadPemFromAssets(context, certPath);
                } else {
                    Log.i("OaidHelper", "getDeviceIds:cert: use net cert");
                    certContent = UserSettings.getInstance().getStringValue(UserSettings.oaidPemSecretKey);
                }
                Log.i("OaidHelper", "getDeviceIds:cert loaded: " + !TextUtils.isEmpty(certContent));
                certInitialized = MdidSdkHelper.InitCert(context, certContent);
            } catch (Error e) {
                e.printStackTrace();
            }

            if (!certInitialized) {
                Log.w("OaidHelper", "getDeviceIds: cert init failed");
            }
        }

        try {
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error e) {
            e.printStackTrace();
        }

        // Stays 0 if InitSdk throws an Error; 0 lands in the unknown-code branch, which reports an
        // empty id.
        int errCode = 0;
        try {
            errCode = MdidSdkHelper.InitSdk(context, debugMode, this);
        } catch (Error e) {
            e.printStackTrace();
        }

        // The delayed and synchronous outcomes report nothing here, because the id arrives through
        // onSupport; the branch logged as device not supported also only logs, while the remaining
        // failures report an empty id at once.
        if (errCode == 1008614) {
            Log.i("OaidHelper", "result delay (async)");
        } else if (errCode == 1008615) {
            Log.w("OaidHelper", "sdk call error");
            reportEmpty();
        } else if (errCode == 1008612) {
            Log.w("OaidHelper", "device not supported");
        } else if (errCode == 1008613) {
            Log.w("OaidHelper", "failed to load config file");
            reportEmpty();
        } else if (errCode == 1008611) {
            Log.w("OaidHelper", "manufacturer not supported");
            reportEmpty();
        } else if (errCode == 1008610) {
            Log.i("OaidHelper", "result ok (sync)");
        } else if (errCode == 1008616) {
            // The local certificate is marked invalid and the flag reset, so the rerun after
            // requestCert loads the downloaded certificate.
            Log.w("OaidHelper", "cert not init or check not pass");
            UserSettings.getInstance().setOaidPemValid(false);
            certInitialized = false;
            requestCert();
        } else {
            Log.w("OaidHelper", "getDeviceIds: unknown code: " + errCode);
            reportEmpty();
        }
    }

    public final void requestCert() {
        // Each refusal still reports an empty id, so the waiting callback gets an answer. A
        // rejection during the rerun started from onNext lands here, because certFetching is
        // cleared only in onComplete, so a second bad certificate does not start another download.
        if (certFetching) {
            Log.w("OaidHelper", "正在请求oaid证书，不再重复请求");
            reportEmpty();
            return;
        }

        // After three failed downloads, counted in onError, every further request is refused,
        // since nothing here resets the counter.
        if (certFailCount >= 3) {
            Log.w("OaidHelper", "请求oaid证书失败次数过多，不再继续请求");
            reportEmpty();
            return;
        }

        certFetching = true;
        final Context appContext = AppContext.getInstance().getApplicationContext();
        Observable
                .create(new ObservableOnSubscribe<OaidCertBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<OaidCertBean> emitter) {
                        try {
                            OaidCertBean certBean = BookApi.getInstance().getOaidCert();
                            emitter.onNext(certBean);
                            emitter.onComplete();
                        } catch (Exception e) {
                            ALog.printStackTrace(e);
                            emitter.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<OaidCertBean>() {
                    // Records whether onNext restarted the SDK, so that onComplete does not report
                    // an empty id over a run that is still going.
                    private boolean reinitialized;

                    @Override
                    public void onNext(OaidCertBean bean) {
                        // Only a non-empty key is saved and used; a null bean or an empty key
                        // leaves reinitialized false.
                        if (bean != null && !TextUtils.isEmpty(bean.secretKey)) {
                            UserSettings.getInstance().putString(UserSettings.oaidPemSecretKey, bean.secretKey);
                            reinitialized = true;
                            // Reruns initSdk on this same helper, whose certInitialized is now
                            // false, so the saved key is loaded.
                            runInit(OaidHelper.this, appContext);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed download reports an empty id, clears both flags so a later
                        // fetchOaid can start, and adds one to the failure count.
                        callback.onOaidResult("");
                        certFetching = false;
                        fetching = false;
                        certFailCount++;
                    }

                    @Override
                    public void onComplete() {
                        // Covers a reply without a usable key; certFetching is cleared only after
                        // any rerun from onNext has returned.
                        if (!reinitialized) {
                            callback.onOaidResult("");
                            fetching = false;
                        }
                        certFetching = false;
                    }
                });
    }

    private void reportEmpty() {
        if (callback != null) {
            callback.onOaidResult("");
        }
    }

    /**
     * 加载证书文件内容
     */
    public static String loadPemFromAssets(Context context, String certName) {
        // Reads the asset line by line and rejoins the lines with '\n', so the result ends with a
        // newline and any \r\n becomes \n; bytes are decoded with the platform default charset. A
        // missing or unreadable asset yields "".
        try (InputStream is = context.getAssets().open(certName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String readLine;
            StringBuilder responseData = new StringBuilder();
            while ((readLine = reader.readLine()) != null) {
                responseData.append(readLine).append('\n');
            }
            return responseData.toString();
        } catch (IOException e) {
            Log.e("OaidHelper", "loadPemFromAssetFile failed");
        }
        return "";
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        // A null supplier reports an empty id; a null callback ends silently because there is
        // nowhere to report.
        if (idSupplier == null) {
            Log.w("OaidHelper", "onSupport: supplier is null");
            reportEmpty();
            return;
        }

        if (callback == null) {
            Log.w("OaidHelper", "onSupport: callbackListener is null");
            return;
        }
        //支持oaid
        boolean isSupport = idSupplier.isSupported();
        //是否开启限制追踪
        boolean isLimit = idSupplier.isLimited();
        String oaid = idSupplier.getOAID();
        String vaid = idSupplier.getVAID();
        String aaid = idSupplier.getAAID();

        // The support and limit flags, the VAID and the AAID go only to the debug log; only the
        // OAID string reaches the callback.
        StringBuilder deviceId = new StringBuilder();
        deviceId.append("support: ").append(isSupport ? "true" : "false").append("\n");
        deviceId.append("limit: ").append(isLimit ? "true" : "false").append("\n");
        deviceId.append("OAID: ").append(oaid).append("\n");
        deviceId.append("VAID: ").append(vaid).append("\n");
        deviceId.append("AAID: ").append(aaid).append("\n");
        String idStr = deviceId.toString();
        Log.d("OaidHelper", "onSupport: ids: \n" + idStr);
        callback.onOaidResult(oaid);
    }
}
