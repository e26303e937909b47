/*
 * A rank tab that inflates a single layout and places one child fragment in its container, chosen
 * by the style code. The style15 code gets a BrateLinFragment, and every other code gets a
 * CommonRankFragment. The fragment has no title bar and no listeners, and on resume it only resets
 * the status bar colour.
 */
package ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dianzhong.bmsy01.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;

import app.helper.AdSwitchUtils;

import app.bratelin.BrateLinFragment;

@SensorsDataFragmentTitle(title = "MainRankFragment")
public class MainRankFragment extends BaseFragment {


    @Override
    public String getTagName() {
        return "MainTypeFragment";
    }



    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Every style code, style15 or not, inflates the same layout.
        String styleCode = AdSwitchUtils.getStyleCode();
        switch (styleCode) {
            case "style15":
            default:
                rootView = inflater.inflate(R.layout.fragment_main_rank, container, false);
                break;
        }
        return rootView;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void setListener(View view) {


    }

    @Override
    public View getTitleView() {
        View view;
        // Every branch gives null, so this fragment never supplies a title view.
        String styleCode = AdSwitchUtils.getStyleCode();
        switch (styleCode) {
            case "style15":
            default:
                view = null;
                break;
        }
        return view;
    }

    @Override
    public void initData(View view) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The empty-container check stops a second child from being added when the child manager
        // already holds one, for example after a restore.
        if (transaction != null && fragmentManager.findFragmentById(R.id.fragment_container) == null) {
            String styleCode = AdSwitchUtils.getStyleCode();
            // style15 gets BrateLinFragment and every other code gets CommonRankFragment.
            switch (styleCode) {
                case "style15":
                    // Allowing state loss lets the add go through even after the state has been
                    // saved, at the cost that the add may not survive a later restore.
                    transaction.add(R.id.fragment_container, new BrateLinFragment()).commitAllowingStateLoss();
                    break;
                default:
                    transaction.add(R.id.fragment_container, new CommonRankFragment()).commitAllowingStateLoss();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setStatusBarColor();
    }
}
