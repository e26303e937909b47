/*
 * Registers the user with the server and passes the outcome to the listeners that are waiting for
 * it. register queues the listener and answers at once when a user id is already stored. Otherwise
 * it starts a background RegisterTask unless one is marked running. The task calls doRegister,
 * which fetches the make-up data and saves the user id, channel fee, bound phone number and avatar
 * into UserSettings. onPostExecute then hands the result map to every queued listener and clears
 * the list.
 */
package app.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;
import com.tormedex.bean.MakeUp230BeanInfo;
import com.tormedex.bean.RegisterBean;
import com.tormedex.pay.Listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.api.BookApi;
import app.api.UrlConfig;

/**
 * 注册管理：在后台请求注册接口，并把结果通知给监听者
 */
public class RegisterManager {
    /**
     * Double-checked locking; volatile makes the newly created instance visible to other threads.
     */
    public static volatile RegisterManager instance = null;
    public RegisterTask registerTask = null;
    /**
     * Listeners wait here until the next notifyListeners call, which passes the result to each of
     * them and then clears the list.
     */
    public ArrayList<Listener> listeners = new ArrayList<Listener>();

    public static RegisterManager getInstance() {
        if (instance == null) {
            synchronized (RegisterManager.class) {
                if (instance == null) {
                    instance = new RegisterManager();
                }
            }
        }
        return instance;
    }

    public void register(Context context, Listener listener) {
        // When registration is skipped, the listener is neither queued nor called.
        if (UserSettings.getInstance().isSkipRegister()) {
            return;
        }
        if (listener != null) {
            listeners.add(listener);
        }
        String remoteId = UserSettings.getInstance(context).getUserId();
        // A stored user id ends the call with a success map without contacting the server.
        if (!TextUtils.isEmpty(remoteId)) {
            Map<String, String> map = new HashMap<>();
            map.put("msg", "已注册");
            map.put("result", "success");
            this.notifyListeners(map);
            return;
        }
        // Only a task whose running flag is set makes further calls wait for its result; otherwise
        // the old task is cancelled and a new one is started.
        RegisterTask task = registerTask;
        if (task != null) {
            if (task.isRunning()) {
                return;
            }
            task.cancel(true);
        }
        // With autoRegister false, doRegister skips the request if a user id has been stored in
        // the meantime.
        registerTask = new RegisterTask(context, false);
        registerTask.execute();
    }

    /**
     * The lock guards the list while notifying. A null map counts as a failure and is passed to
     * onFail unchanged.
     */
    public final synchronized void notifyListeners(Map<String, String> map) {
        if (listeners.isEmpty()) {
            return;
        }
        String result = "";
        if (map != null) {
            result = map.get("result");
        }
        for (Listener listener : listeners) {
            if ("success".equals(result)) {
                listener.onSuccess(0, map);
            } else {
                listener.onFail(map);
            }
        }
        listeners.clear();
    }

    public class RegisterTask extends AsyncTask<Void, Void, Map<String, String>> {

        public boolean running = false;
        public Context context;
        public boolean autoRegister = false;

        public RegisterTask(Context context, boolean autoRegister) {
            this.context = context;
            this.autoRegister = autoRegister;
        }

        @Override
        public synchronized Map<String, String> doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            try {
                // Without a network the task returns a failure before running is set, so it is
                // never counted as running.
                boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(context);
                if (!isNetworkAvailable) {
                    map.put("result", "failed");
                    map.put("msg", "无网络连接");
                    return map;
                }
                setRunning(true);
                doRegister(map, context, autoRegister);
                // Any result other than success, including an exception, falls through to the
                // generic failure message below.
                String result = map.get("result");
                if ("success".equals(result)) {
                    return map;
                }
            } catch (Exception e) {
                ALog.I(e);
            } finally {
                // finally clears the flag on every path out of the try block, including the early
                // return above.
                setRunning(false);
            }
            map.put("result", "failed");
            map.put("msg", "注册失败");
            return map;
        }

        // 在线程池中执行
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void execute() {
            // Runs on the shared thread pool, so registration doesn't wait behind other AsyncTasks
            // on the default serial executor.
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

        public boolean isRunning() {
            return running;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void onPostExecute(Map<String, String> map) {
            // Runs on the main thread. Clearing registerTask lets the next register call start a
            // fresh task.
            notifyListeners(map);
            super.onPostExecute(map);
            cancel(true);
            registerTask = null;
        }
    }

    public Map<String, String> doRegister(Map<String, String> map, Context context, boolean autoRegister) throws Exception {
        // The class lock makes registrations run one at a time, and the user id is checked again
        // inside it.
        synchronized (RegisterManager.class) {
            if (!autoRegister && !TextUtils.isEmpty(UserSettings.getInstance(context).getUserId())) {
                map.put("msg", "已注册");
                map.put("result", "success");
                return map;
            }

            //请求make up接口
            MakeUp230BeanInfo makeUpinfo = BookApi.getInstanceFor(context).getMakeUpGroupF1();
            // Success requires a non-null response whose public status is "0" and that carries a
            // register bean. Any other response leaves the map without a result, which the task
            // reports as a failure.
            if (makeUpinfo != null) {
                if (makeUpinfo.publicBean != null) {
                    if ("0".equals(makeUpinfo.publicBean.getStatus())) {
                        RegisterBean registerBean = makeUpinfo.registerBean;
                        if (registerBean != null) {
                            // A missing basicUrl is filled in from the configured default.
                            if (TextUtils.isEmpty(registerBean.basicUrl)) {
                                makeUpinfo.registerBean.basicUrl = UrlConfig.getBasicUrl();
                            }
                            UserSettings share = UserSettings.getInstance(context);

                            // Empty fields from the server don't overwrite the stored settings,
                            // except the avatar, which is saved as given. A new user id also
                            // starts an analytics session.
                            if (!TextUtils.isEmpty(makeUpinfo.registerBean.userId)) {
                                share.setUserId(makeUpinfo.registerBean.userId);
                                Analytics.onSessionStart(context);
                            }
                            if (!TextUtils.isEmpty(makeUpinfo.registerBean.channelFee)) {
                                share.setChannelFee(makeUpinfo.registerBean.channelFee);
                            }
                            if (!TextUtils.isEmpty(makeUpinfo.registerBean.phoneNum)) {
                                share.putString("user.bind.phone.num", makeUpinfo.registerBean.phoneNum);
                            }
                            share.setUserAvatar(makeUpinfo.registerBean.user_avater);
                            map.put("msg", "注册成功");
                            map.put("result", "success");
                        }
                    }
                }
            }
        }
        return map;
    }
}
