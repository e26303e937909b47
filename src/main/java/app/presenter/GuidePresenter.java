/*
 * Runs the guide screen: adding a launcher shortcut, moving through guide pages and building the
 * intent that leaves for the main or teenager-mode screen. startWithLoading either calls goToMain
 * at once or goes through delayToMain, which, when the new-version and OCPC-loading flags are both
 * set, holds the user until about 4.5 s after a stored init time. goToMain runs first-launch
 * preloading once, lets a notification payload in the guide intent replace the target, copies the
 * guide intent's extras, stores the intent on the view and posts message 1 to the view's handler
 * after 500 ms. The subscription field keeps the delay timer's Disposable so the callbacks can
 * dispose it.
 */
package app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.dz.lib.utils.ALog;
import com.tormedex.activity.GuideActivity;
import com.tormedex.activity.LogoActivity;
import com.tormedex.activity.Main2Activity;
import com.tormedex.activity.guide.GuideMarketingBooksHelper;
import com.tormedex.activity.teenager.TeenagerActivity;
import com.tormedex.bean.CloudyNotication;
import com.dzpay.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import analytics.AdErrorReporter;
import io.reactivex.disposables.Disposable;
import app.helper.UserSettings;
import app.helper.StorageUtil;
import app.init.InitDataManager;
import app.helper.NotificationHelper;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.startup.AppContext2;
import app.helper.ToastUtils;
import app.view.GuideView;

public class GuidePresenter implements LoadingView2 {

    public GuideView view;
    public Disposable subscription;

    public GuidePresenter(GuideView view) {
        this.view = view;
    }


    @Override
    public void showLoading() {
        // Adds the shortcut only when the launcher query finds none with the app's name.
        if (!shortcutExists()) {
            createShortcut();
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Starts with a null book list, which reaches preloadBooks on a first launch.
        startWithLoading(null, refreshing);
    }

    @Override
    public void dismissLoading() {
        // The view returns {page count, current index}. With 3 pages, index 1 moves to 2, while
        // index 2 is the last page and stays put.
        final int[] currentItemData = view.getCurrentItemData();

        final int count = currentItemData[0];
        final int item = currentItemData[1];

        // 不是最后一页时切换到下一页
        if (item < count - 1) {
            view.setCurrentItem(item + 1);
        }
    }

    //创建桌面快捷方式
    public final void createShortcut() {
        // Uses the legacy launcher broadcast; "duplicate" false asks the launcher not to add a
        // second copy. The shortcut opens LogoActivity as a launcher entry.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, view.getContext().getString(R.string.app_name));
        shortcut.putExtra("duplicate", false);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(view.getContext(), LogoActivity.class.getName());
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        Intent.ShortcutIconResource shortcutIconResource = Intent.ShortcutIconResource.fromContext(view.getContext(), com.dianzhong.bmsy01.R.drawable.push);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);
        view.getContext().sendBroadcast(shortcut);
    }

    public final void preloadBooks(ArrayList<String> booleans) {
        InitDataManager.getInstance().loadInitBooks(booleans);
    }

    public final void delayToMain(final ArrayList<String> booleans, final boolean fromClick) {
        // Elapsed time since the stored "dz_init_time". Defaulting to the current time makes the
        // elapsed time about 0 when the key is missing, so navigation is immediate.
        long timeMillis = System.currentTimeMillis() - UserSettings.getInstance().getLongValue("dz_init_time", System.currentTimeMillis());
        // The wait applies only when more than 2500 ms and less than 4000 ms have passed, and pads
        // up to 4500 ms. For example, 3000 ms elapsed gives a 1500 ms timer; 2000 or 4200 ms go
        // straight to goToMain.
        if (timeMillis > 2500 && timeMillis < 4000) {
            Observable.timer(4500 - timeMillis, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // The loading dialog appears on subscribe and is dismissed in onComplete
                    // before navigating.
                    view.showDialog();
                    subscription = d;
                    ALog.d("deleyToMain-onSubscribe");
                }

                @Override
                public void onNext(Long value) {
                    ALog.d("deleyToMain-onNext");
                }

                @Override
                public void onError(Throwable e) {
                    ALog.d("deleyToMain-onError");
                    // An error still navigates, so the user is not left on the guide screen.
                    goToMain(booleans, fromClick);
                    if (subscription != null) {
                        subscription.dispose();
                    }
                }

                @Override
                public void onComplete() {
                    ALog.d("deleyToMain-onComplete");
                    view.dissMissDialog();
                    goToMain(booleans, fromClick);
                    if (subscription != null) {
                        subscription.dispose();
                    }
                }
            });
        } else {
            goToMain(booleans, fromClick);
            ALog.d("deleyToMain:: " + timeMillis);
        }
    }

    public void startWithLoading(ArrayList<String> booleans, boolean fromClick) {
        view.showLoading();
        if (UserSettings.init(view.getContext()).isVersionNew() && UserSettings.init(view.getContext()).isOcpcLoading()) {//延时进入首页
            delayToMain(booleans, fromClick);
        } else {
            goToMain(booleans, fromClick);
        }
    }


    //检查快捷方式是否已存在
    public final boolean shortcutExists() {
        boolean isInstallShortcut = false;
        Cursor c = null;
        try {
            // Queries the launcher2 favorites provider for a row titled with the app name. Any
            // exception, such as the provider being absent, leaves the result false, so a shortcut
            // is then requested.
            Uri CONTENT_URI = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
            c = view.getContext().getContentResolver().query(CONTENT_URI, new String[]{"title", "iconResource"}, "title=?", new String[]{view.getContext().getString(R.string.app_name)}, null);
            if (c != null && c.getCount() > 0) {
                isInstallShortcut = true;
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {
        }
        return isInstallShortcut;
    }

    public Intent getGuideIntent() {
        return view.getGuideIntent();
    }

    public final void goToMain(final ArrayList<String> booleans, final boolean fromClick) {
        view.destroyView();
        AdErrorReporter.refreshState();
        // Needs mounted external storage; otherwise it toasts and closes the guide activity.
        if (StorageUtil.isExternalStorageMounted()) {
            boolean isTeenagerMode = AppContext2.teenagerModeOpen;
            Intent intent;
            if (isTeenagerMode) {
                intent = new Intent(view.getContext(), TeenagerActivity.class);
            } else {
                intent = new Intent(view.getContext(), Main2Activity.class);
            }
            //第一次打开应用执行的事情
            boolean mainFrist = UserSettings.init(view.getContext()).getBoolOr("isAppInitialized", false);
            if (!mainFrist) {
                if (!isTeenagerMode) {
                    //预加载数据
                    GuideMarketingBooksHelper.getInstance().getMarketingBooks();
                }

                // 预加载书籍
                preloadBooks(booleans);
                UserSettings.init(view.getContext()).putBoolean("isAppInitialized", true);
                intent.putExtra("from", GuideActivity.class.getName());
            }
            // A "notifyData" payload that parses to an intent replaces the main or teenager intent
            // entirely, which also drops the "from" extra added above.
            if (getGuideIntent() != null) {
                CloudyNotication cloudy = (CloudyNotication) getGuideIntent().getSerializableExtra("notifyData");
                if (cloudy != null) {
                    NotificationHelper.NotificationResult target = NotificationHelper.parseNotification(view.getContext(), cloudy, true);
                    if (target != null) {
                        Intent it = target.intent;
                        if (it != null) {
                            ALog.d("GuideActivity::: finishGuideByType-->  it != null:: " + it.getStringExtra("from_msg") + "    " + it.getAction());
                            intent = it;
                        }
                    }
                }
                ALog.d("GuideActivity::: finishGuideByType-->  it == null");

            }
            // The selectTab extra is added only when the stored tab is 0. The stored value is then
            // reset to -1, so it applies to one launch only.
            int tabPosition = UserSettings.getInstance().getMainTab();
            if (tabPosition == 0) {
                intent.putExtra("selectTab", tabPosition);
            }

            // Copies every guide-intent extra onto the outgoing intent, overwriting keys it
            // already holds.
            Bundle bundle = getGuideIntent().getExtras();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            UserSettings.getInstance().setMainTab(-1);
            view.setMainIntent(intent);
            // The intent is stored on the view before the view's handler receives message 1, 500
            // ms later.
            view.getNewHandler().sendEmptyMessageDelayed(1, 500);
        } else {
            ToastUtils.showText("存储卡不存在,请检查存储卡!");
            ((Activity) view.getContext()).finish();
        }
    }

}
