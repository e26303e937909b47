/*
 * Lists voice models in a plain ListView, and models is kept in step with the adapter's strings by
 * position, so a tap on row i acts on models.get(i). AudioPartPresenter does the server and
 * playback work and answers through the AudioPlayView callbacks: setAudioPartData fills the list,
 * setUseAudioPartResult ends the screen with a result, and the pay callbacks drive a purchase
 * dialog. payingModel carries the paid voice from the tap through showPayDialog to paySuccess, and
 * closedPayWindow clears it.
 */
package com.tormedex.activity.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dianzhong.bmsy01.R;
import com.iss.app.IssActivity;
import com.tormedex.AbsSkinActivity;
import com.tormedex.bean.AudioPartListInfo;
import com.tormedex.bean.AudioPartPayInfo;
import com.tormedex.bean.PluginSpeechModel;

import java.util.ArrayList;
import java.util.List;

import app.helper.UserSettings;
import app.presenter.AudioPartPresenter;
import app.view.AudioPlayView;

/**
 * The listening voices: the server's voice models, the one in use marked. A tap on a free voice
 * (or one already bought) picks it and returns it to the reader ("modelId"); a paid one asks the
 * server for its pay state and offers to buy it. A long press plays the voice's sample when the
 * plugin holds it.
 */
public class AudioPartActivity extends AbsSkinActivity implements AudioPlayView {

    /**
     * Created in initData; onDestroy checks it for null before releasing it.
     */
    private AudioPartPresenter presenter;

    /**
     * Backing data for the rows; refreshList rebuilds the adapter from this list in order, which
     * keeps row indices matching list indices.
     */
    private final List<PluginSpeechModel> models = new ArrayList<>();

    private ArrayAdapter<String> adapter;

    /**
     * Voice whose purchase is under way; set on a paid tap, read by showPayDialog and paySuccess,
     * and cleared by closedPayWindow.
     */
    private PluginSpeechModel payingModel;

    /**
     * Started for a result, so the caller receives the picked "modelId" along with requestCode.
     */
    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AudioPartActivity.class);
        activity.startActivityForResult(intent, requestCode);
        IssActivity.showActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_part);
    }

    @Override
    public void initData() {
        // Starts with an empty backing list; rows arrive later through setAudioPartData.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.audio_list)).setAdapter(adapter);
        presenter = new AudioPartPresenter(this);
        presenter.loadAudioPartList();
    }

    @Override
    public void setListener() {
        findViewById(R.id.audio_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.audio_rights).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showRightsCenter();
            }
        });
        ListView list = findViewById(R.id.audio_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PluginSpeechModel model = models.get(position);
                // Free voices are used straight away. A paid voice is kept in payingModel and its
                // pay state is asked of the server; the same step runs for a voice already bought.
                if (isFree(model)) {
                    presenter.useAudioPart(model);
                } else {
                    payingModel = model;
                    presenter.checkPayStatus(model);
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the same gesture does not also fire
                // the tap handler.
                presenter.play(models.get(position));
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    /**
     * Free only when the price is null, empty or exactly "0"; "0.0" or " 0" count as paid.
     */
    private static boolean isFree(PluginSpeechModel model) {
        return TextUtils.isEmpty(model.price) || "0".equals(model.price);
    }

    private void refreshList() {
        // TextUtils.equals accepts null on either side, so no row is marked when no voice is
        // saved.
        String current = UserSettings.getInstance().getJdTtsSpeechModel();
        adapter.clear();
        for (PluginSpeechModel m : models) {
            String mark = TextUtils.equals(current, m.modelId) ? "（使用中）" : "";
            // Example: voice "A" at price "30" that is not in use shows "A  30看点"; the one in use
            // gets "（使用中）" after its name.
            adapter.add(m.voiceName + mark + "  " + (isFree(m) ? "免费" : m.price + "看点"));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setAudioPartData(AudioPartListInfo audioPartListInfo) {
        // Replaces the whole list on each delivery rather than appending to it.
        models.clear();
        models.addAll(audioPartListInfo.list);
        refreshList();
    }

    @Override
    public void startPlay(PluginSpeechModel pluginSpeechModel) {
        showMessage("正在试听：" + pluginSpeechModel.voiceName);
    }

    @Override
    public void stopPlay(PluginSpeechModel pluginSpeechModel) {
    }

    /**
     * The picked voice goes back to the reader, which reads on with it.
     */
    @Override
    public void setUseAudioPartResult(PluginSpeechModel pluginSpeechModel) {
        if (pluginSpeechModel == null) {
            return;
        }
        // Stops any sample of this voice before the screen closes.
        presenter.stopIfPlaying(pluginSpeechModel);
        Intent data = new Intent();
        data.putExtra("modelId", pluginSpeechModel.modelId);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void showPayDialog(final AudioPartPayInfo audioPartPayInfo, boolean isFromChapterNameClick) {
        // If payingModel is already null, the dialog shows empty strings for name and price.
        String name = payingModel != null ? payingModel.voiceName : "";
        String price = payingModel != null ? payingModel.price : "";
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("购买音色")
                .setMessage("「" + name + "」" + price + "看点，购买后永久使用")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.closePayWindow(false);
                    }
                });
        // The flag picks the positive button: true buys with audioPartPayInfo.id, false starts a
        // recharge with it.
        if (isFromChapterNameClick) {
            builder.setPositiveButton("购买", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    presenter.purchase(audioPartPayInfo.id);
                }
            });
        } else {
            builder.setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    presenter.startRecharge(audioPartPayInfo.id);
                }
            });
        }
        builder.show();
    }

    @Override
    public void closedPayWindow(boolean isCloseForNotEnough) {
        // Cleared so that a later paySuccess cannot use this voice.
        payingModel = null;
        if (isCloseForNotEnough) {
            showMessage("余额不足");
        }
    }

    @Override
    public void paySuccess(String unlockType) {
        // A bought voice then takes the same useAudioPart call that a free voice gets on a tap.
        if (payingModel != null) {
            presenter.useAudioPart(payingModel);
        }
    }

    @Override
    public String getTagName() {
        return "AudioPartActivity";
    }
}
