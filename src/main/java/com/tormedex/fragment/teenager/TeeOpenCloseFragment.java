/*
 * Shows whether teen mode is on and offers a button that opens the screen for turning it on or
 * off. onCreateView inflates the layout, keeps the state text and the button in public fields and
 * wires the click. onResume reads the shared flag AppContext2.teenagerModeOpen each time the
 * fragment returns to the front, so both labels follow a change made on the opened screen.
 */
package com.tormedex.fragment.teenager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dianzhong.bmsy01.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tormedex.activity.teenager.TeenagerOpenActivity;

import app.startup.AppContext2;

/**
 * 青少年模式设置页里的开关块：显示当前状态，按钮进入开启/关闭页。
 */
public class TeeOpenCloseFragment extends Fragment {

    public TextView stateText;
    public Button openCloseButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tee_open_close, container, false);
        stateText = view.findViewById(R.id.tv_tee_state);
        openCloseButton = view.findViewById(R.id.btn_tee_open_close);
        // The click launches with getContext(), the hosting context while the fragment is
        // attached. The tracking call after it reports the click to the analytics helper.
        openCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                TeenagerOpenActivity.launch(getContext());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read here rather than in onCreateView so the labels refresh after returning from
        // TeenagerOpenActivity. The two fields used below are set in onCreateView, which runs
        // before onResume.
        boolean open = AppContext2.teenagerModeOpen;
        stateText.setText(open ? "青少年模式已开启" : "青少年模式未开启");
        openCloseButton.setText(open ? "关闭青少年模式" : "开启青少年模式");
    }
}
