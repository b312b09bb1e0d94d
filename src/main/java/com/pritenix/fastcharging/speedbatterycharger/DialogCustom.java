/*
 * Volume picker opened from SettingActivity: the seek bar starts at the saved volume, and only the
 * OK listener writes StoreInformation and calls settingActivity.callBackDialog with the number as
 * text before dismissing.
 */
package com.pritenix.fastcharging.speedbatterycharger;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

/**
 * Chooses the alert volume. OK saves it and hands it back to the settings screen; closing the
 * dialog any other way changes nothing.
 */
public class DialogCustom extends Dialog {
    SettingActivity settingActivity;
    SeekBar seekBar;

    public DialogCustom(SettingActivity settingActivity) {
        super(settingActivity);
        this.settingActivity = settingActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);
        seekBar = findViewById(R.id.seek_volume);
        // Reads the preference when the dialog is built, so a cancelled move from an earlier
        // opening never shows; with nothing saved it starts at 50.
        seekBar.setProgress(StoreInformation.newInstance(settingActivity).getVolume());
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int volume = seekBar.getProgress();
                StoreInformation.newInstance(settingActivity).setVolume(volume);
                settingActivity.callBackDialog(String.valueOf(volume));
                dismiss();
            }
        });
    }
}
