package ui.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.iss.app.IssActivity;
import com.tormedex.event.EventMessage;

import app.base.BaseView;

/**
 * Base of the app's fragments. onCreateView builds the view with inflate and then runs initView,
 * initData and setListener on it in that order. mActivity is the hosting IssActivity from
 * onAttach on; the wait dialog and messages go through it.
 */
public abstract class BaseFragment extends Fragment implements BaseView {
    public IssActivity mActivity;

    public abstract View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView(View view);

    public abstract void initData(View view);

    public abstract void setListener(View view);

    @Override
    public abstract String getTagName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IssActivity) {
            mActivity = (IssActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, savedInstanceState);
        if (view != null) {
            initView(view);
            initData(view);
            setListener(view);
        }
        return view;
    }

    /**
     * Receives the event bus messages once a subclass has registered.
     */
    public void onEventMainThread(EventMessage message) {
    }

    /**
     * Called when the tab of this fragment is chosen again.
     */
    public void onRefreshFragment() {
    }

    // ---- page ids and logs ----

    public String getPI() {
        return getTagName();
    }

    public String getPS() {
        return "";
    }

    /**
     * Whether the page-view log is sent for this page.
     */
    public boolean needUmengPv() {
        return true;
    }

    /**
     * Whether the page sends its page-view log itself.
     */
    public boolean isCustomPv() {
        return false;
    }

    // ---- status bar ----

    /**
     * Whether the layout draws under the status bar.
     */
    public boolean getSupportImmerse() {
        return false;
    }

    /**
     * The title bar kept clear of the status bar, if any.
     */
    public View getTitleView() {
        return null;
    }

    /**
     * A transparent status bar over an immersive layout, otherwise a white one; dark icons.
     */
    public void setStatusBarColor() {
        if (mActivity == null) {
            return;
        }
        int color = getSupportImmerse() ? android.R.color.transparent : android.R.color.white;
        mActivity.getImmersionBar().statusBarColor(color).statusBarDarkFont(true).init();
    }

    // ---- helpers ----

    public void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    // ---- BaseView ----

    @Override
    public void showDialog() {
        if (mActivity != null) {
            mActivity.showDialog();
        }
    }

    @Override
    public void showDialog(String message) {
        if (mActivity != null) {
            mActivity.showDialog(message);
        }
    }

    @Override
    public void showDialogByType(int type) {
        if (mActivity != null) {
            mActivity.showDialogByType(type);
        }
    }

    @Override
    public void showDialogByType(int type, String message) {
        if (mActivity != null) {
            mActivity.showDialogByType(type, message);
        }
    }

    @Override
    public void dissMissDialog() {
        if (mActivity != null) {
            mActivity.dissMissDialog();
        }
    }

    @Override
    public void showMessage(int resId) {
        Context context = getContext();
        if (context != null) {
            showMessage(context.getString(resId));
        }
    }

    @Override
    public void showMessage(String message) {
        Context context = getContext();
        if (context != null && message != null && message.length() > 0) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
