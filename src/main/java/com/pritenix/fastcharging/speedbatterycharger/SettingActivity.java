/*
 * Settings screen that mirrors stored preferences into four switches and a volume label, and
 * writes changes back through StoreInformation. onCreate binds the views and the toolbar, then
 * checkStatus restores each switch from storage before attaching its listener. The smart-feature
 * switch also starts or stops ChargerFasterService, both when toggled and when the screen restores
 * its state. Other entries open a volume dialog or a store page.
 */
package com.pritenix.fastcharging.speedbatterycharger;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.luxpentakill.blit.ashepro.A;

public class SettingActivity extends AppCompatActivity {
    RelativeLayout relativeLayout, more_ap, speed_app_cover, admob1;
    SwitchCompat smart_feature, ringtone, vibrate, plane;
    TextView txt_volume, txt_title;
    String package_App;
    Toolbar toolbar;
    /**
     * Opens DialogCustom with this activity as its context.
     */
    private View.OnClickListener click_volume = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DialogCustom dialogCustom = new DialogCustom(SettingActivity.this);
            dialogCustom.show();
        }
    };
    /**
     * Saves the alert preference as the string "on" or "off", and checkStatus treats anything but
     * "on" as off. Calling setChecked with the state the switch already has does not call the
     * listener again, so this does not loop.
     */
    private CompoundButton.OnCheckedChangeListener click_ringtone = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (compoundButton.isChecked()) {
                StoreInformation.newInstance(SettingActivity.this).setAlert("on");
                ringtone.setChecked(true);
            } else {
                StoreInformation.newInstance(SettingActivity.this).setAlert("off");
                ringtone.setChecked(false);
            }
        }
    };
    /**
     * Keeps ChargerFasterService running while the stored flag is true by starting or stopping it
     * together with saving the flag.
     */
    private CompoundButton.OnCheckedChangeListener click_smart_feature = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (compoundButton.isChecked()) {
                startService(new Intent(getBaseContext(), ChargerFasterService.class));
                StoreInformation.newInstance(SettingActivity.this).setSmartFeature(true);
                smart_feature.setChecked(true);
            } else {
                stopService(new Intent(getBaseContext(), ChargerFasterService.class));
                StoreInformation.newInstance(SettingActivity.this).setSmartFeature(false);
                smart_feature.setChecked(false);
            }
        }
    };
    private CompoundButton.OnCheckedChangeListener click_vibrate = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (compoundButton.isChecked()) {
                StoreInformation.newInstance(SettingActivity.this).setVibrate(true);
                vibrate.setChecked(true);
            } else {
                StoreInformation.newInstance(SettingActivity.this).setVibrate(false);
                vibrate.setChecked(false);
            }
        }
    };
    /**
     * Saves the airplane preference and shows a toast for the new state.
     */
    private CompoundButton.OnCheckedChangeListener click_airplane = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (compoundButton.isChecked()) {
                StoreInformation.newInstance(SettingActivity.this).setAirplane(true);
                plane.setChecked(true);
                Toast.makeText(SettingActivity.this, getResources().getString(R.string.mode_airplane_turn_on), Toast.LENGTH_LONG).show();
            } else {
                StoreInformation.newInstance(SettingActivity.this).setAirplane(false);
                plane.setChecked(false);
                Toast.makeText(SettingActivity.this, getResources().getString(R.string.mode_airplane_turn_off), Toast.LENGTH_LONG).show();
            }
        }
    };

    private View.OnClickListener click_more = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            launchMarket("https://play.google.com/store/apps/details?id=com.example.moreapps");
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        A.f(this);
        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.activity_setting);

        toolbar = findViewById(R.id.toolbar);
        txt_title = findViewById(R.id.main_toolbar_title);
        txt_title.setText(R.string.title_setting);
        // setSupportActionBar must run before getSupportActionBar, which then returns the
        // toolbar-backed action bar. The built-in title is hidden because txt_title shows it
        // instead.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        relativeLayout = findViewById(R.id.change_volume);
        relativeLayout.setOnClickListener(click_volume);
        ringtone = findViewById(R.id.switch_ringtone);
        vibrate = findViewById(R.id.switch_vibrate);
        smart_feature = findViewById(R.id.switch_auto_charger);
        plane = findViewById(R.id.switch_auto_charger1);
        txt_volume = findViewById(R.id.txt_volume);
        more_ap = findViewById(R.id.more_ap);
        more_ap.setOnClickListener(click_more);
        speed_app_cover = findViewById(R.id.speed_app_cover);
        admob1 = findViewById(R.id.admob1);

        // Runs after every switch and label is bound, because it writes to all of them.
        checkStatus();

        findViewById(R.id.adView);

        changeColorStatusBar();
    }

    /**
     * setStatusBarColor takes effect only when the window draws system bar backgrounds and the
     * status bar is not translucent, which is why both flags are changed first.
     */
    public void changeColorStatusBar() {
        Window window = this.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    /**
     * Returns true only when an active network exists and reports connected; with no active
     * network it returns false.
     */
    public boolean isAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null
                && activeNetwork.isConnected();
    }

    private void requestNewInterstitial() {


    }

    /**
     * Each switch gets its stored state before its listener is attached, so restoring does not
     * write to storage again or show the airplane toast. The smart-feature branch still starts or
     * stops ChargerFasterService on every call, so the service matches the saved flag whenever the
     * screen opens.
     */
    public void checkStatus() {
        if (StoreInformation.newInstance(this).getAirplane()) {
            plane.setChecked(true);
        } else plane.setChecked(false);
        if (StoreInformation.newInstance(this).getAlert().equals("on")) {
            ringtone.setChecked(true);
        } else ringtone.setChecked(false);
        if (StoreInformation.newInstance(this).getSmartFeature()) {
            startService(new Intent(getBaseContext(), ChargerFasterService.class));
            smart_feature.setChecked(true);
        } else {
            stopService(new Intent(getBaseContext(), ChargerFasterService.class));
            smart_feature.setChecked(false);
        }
        if (StoreInformation.newInstance(this).getVibrate()) {
            vibrate.setChecked(true);
        } else vibrate.setChecked(false);
        // The stored volume is shown as text through String.valueOf.
        txt_volume.setText(String.valueOf(StoreInformation.newInstance(this).getVolume()));
        plane.setOnCheckedChangeListener(click_airplane);
        ringtone.setOnCheckedChangeListener(click_ringtone);
        vibrate.setOnCheckedChangeListener(click_vibrate);
        smart_feature.setOnCheckedChangeListener(click_smart_feature);
    }

    /**
     * Replaces the volume label with the given text; txt_volume is bound in onCreate, so this must
     * run after onCreate.
     */
    public void callBackDialog(String volume) {
        txt_volume.setText(volume);
    }

    /**
     * Opens the URL with an ACTION_VIEW intent. If no app handles it, the catch tries once more
     * and ignores any exception, so a tap never crashes the screen.
     */
    public void launchMarket(String url) {
        try {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns false for every item, so no menu or home-up selection is consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true below makes the inflated right_button menu visible.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.right_button, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
