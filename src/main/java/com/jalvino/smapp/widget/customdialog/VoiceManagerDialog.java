/*
 * Shows the current guide-voice label and an auto-navigation checkbox in a full-width dialog with
 * a transparent background, hosted by a scenic-details activity. onCreate sizes the window, binds
 * the views and sets the checkbox from the host's type, and only then attaches the listeners.
 * Tapping the voice row opens VoiceSetActivity for a result on the host, which can later push the
 * chosen label back through setCurrentVoice. Toggling the checkbox posts an AutoAudioEvent on the
 * default EventBus.
 */
package com.jalvino.smapp.widget.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.response.AudioBean;
import com.jalvino.smapp.view.VoiceSetActivity;
import com.jalvino.smapp.view.scenicdetails.BaseScenicDetailsActivity;
import com.jalvino.smapp.view.scenicdetails.MapNavigateActivity;
import com.jalvino.smapp.view.scenicdetails.PlaneNavigateActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VoiceManagerDialog extends Dialog implements View.OnClickListener, CheckBox.OnCheckedChangeListener {

    private View voiceSet;
    private TextView currentVoice;
    private BaseScenicDetailsActivity act;
    private String currentVoiceLabel;
    private int scenicId;
    private String spotName;
    private TextView autoNaviState;
    private CheckBox autoNaviBtn;
    private DisplayMetrics metrics;
    private List<AudioBean> audioBeans;

    public VoiceManagerDialog(Context context) {
        super(context);
    }

    /**
     * The only constructor that sets act, metrics and the other fields; onCreate reads act and
     * metrics, so the dialog must be built through it.
     */
    public VoiceManagerDialog(BaseScenicDetailsActivity act, int theme, String currentVocieLabel, String spotName, List<AudioBean> audioBeans, int scenicId, DisplayMetrics metrics) {
        super(act, theme);
        this.act = act;
        this.currentVoiceLabel = currentVocieLabel;
        this.scenicId = scenicId;
        this.spotName = spotName;
        this.metrics = metrics;
        this.audioBeans = audioBeans;

    }

    protected VoiceManagerDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_voice_manager);
        // Window attributes are applied before the views are looked up, using the metrics given to
        // the constructor.
        init(metrics);
        voiceSet = findViewById(R.id.ll_voice_setting);
        currentVoice = (TextView) findViewById(R.id.tv_voice);
        autoNaviState = (TextView) findViewById(R.id.tv_auto_navi_state);
        autoNaviBtn = (CheckBox) findViewById(R.id.ck_nav_state_btn);
        // The starting checked state is set before the change listener is attached, so it neither
        // posts an event nor shows a toast; in a plane-navigation host the box stays off and
        // cannot be clicked.
        if (act instanceof PlaneNavigateActivity) {
            autoNaviBtn.setChecked(false);
            autoNaviBtn.setClickable(false);
        } else if (act instanceof MapNavigateActivity) {
            if (((MapNavigateActivity) act).isInScenice()) {
                autoNaviBtn.setChecked(true);
            } else {
                autoNaviBtn.setChecked(false);
            }
        }
        currentVoice.setText(currentVoiceLabel);
        voiceSet.setOnClickListener(this);
        autoNaviBtn.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_voice_setting:
                Intent intent = new Intent(act, VoiceSetActivity.class);
                intent.putExtra("scenicId", scenicId);
                intent.putExtra("currentSpotName", spotName);
                // The extra needs an ArrayList, so the list given to the constructor must be one,
                // or this cast throws ClassCastException.
                intent.putExtra("audio_beans", (ArrayList<AudioBean>) audioBeans);
                // The result goes to the host activity's onActivityResult with request code 1, not
                // to this dialog.
                act.startActivityForResult(intent, 1);

                break;
        }
    }

    /**
     * Writes to the TextView found in onCreate, so call it only after the dialog has been created.
     */
    public void setCurrentVoice(String currentVoice) {
        this.currentVoiceLabel = currentVoice;
        this.currentVoice.setText(currentVoice);
    }

    /**
     * 处理自动导航
     *
     * @param isChecked
     */
    private void handleAutoNavigate(boolean isChecked) {
        AutoAudioEvent autoAudioEvent = new AutoAudioEvent();
        autoAudioEvent.setOpenAuto(isChecked);
        EventBus.getDefault().post(autoAudioEvent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This cast assumes act is a MapNavigateActivity whenever the box can be checked.
        // setChecked(false) re-enters this method with false, which shows and posts the closed state.
        if (isChecked && !((MapNavigateActivity) act).isInScenice()) {
            autoNaviBtn.setChecked(false);
            Toast.makeText(getContext(), getContext().getString(R.string.auto_navigate_unuasable), Toast.LENGTH_SHORT).show();
            return;
        }

        if (isChecked) {
            autoNaviState.setText(getContext().getResources().getString(R.string.auto_navi_open));
        } else {
            autoNaviState.setText(getContext().getResources().getString(R.string.auto_navi_close));
        }

        handleAutoNavigate(isChecked);
    }

    private void init(DisplayMetrics metrics) {
        Window dialogWindow = getWindow();
        // Clearing the decor padding lets the width set below span the whole screen.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();

        wl.width = metrics.widthPixels;
        // Example: heightPixels 1920 and density 3 give 960 + 75 - 639 = 396 pixels.
        wl.y = (int) (metrics.heightPixels / 2 + 75 - 213.0f * metrics.density);
        Log.i("henry", "屏幕宽度：" + metrics.widthPixels);
        dialogWindow.setAttributes(wl);

        // The transparent window background leaves only the layout's own drawables visible.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }
}
