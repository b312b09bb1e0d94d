/*
 * Checks SettingActivity against the StoreInformation preferences it shares with the app: each
 * switch restores and saves its value, the smart-charging switch starts and stops
 * ChargerFasterService, the volume dialog saves only on OK, and the more-apps button opens a store
 * page without crashing when nothing handles it.
 */
package com.pritenix.fastcharging.speedbatterycharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    StoreInformation store = StoreInformation.newInstance(app);

    SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    static SwitchCompat switchOf(SettingActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void restoresSavedSettingsUnderToolbarThatGoesUp() {
        // Sets every saved choice away from its default, so the restored screen can only match by
        // reading them.
        store.setAirplane(true);
        store.setAlert("off");
        store.setVibrate(true);
        store.setVolume(70);
        SettingActivity activity = start();
        // switch_auto_charger1 mirrors the airplane setting and switch_auto_charger the
        // smart-charging one, which stays at its false default.
        assertTrue(switchOf(activity, R.id.switch_auto_charger1).isChecked());
        assertFalse(switchOf(activity, R.id.switch_ringtone).isChecked());
        assertTrue(switchOf(activity, R.id.switch_vibrate).isChecked());
        assertFalse(switchOf(activity, R.id.switch_auto_charger).isChecked());
        assertEquals("70", MainActivityTest.text(activity, R.id.txt_volume));
        // Restoring the switches showed no toast and wrote nothing back.
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("off", store.getAlert());

        assertEquals(activity.getString(R.string.title_setting), MainActivityTest.text(activity, R.id.main_toolbar_title));
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), activity.getWindow().getStatusBarColor());
        // The home arrow is handled, and the parent intent leads back to MainActivity.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void switchesSaveTheirSettings() {
        SettingActivity activity = start();
        // Each switch starts from its default, so one click flips it: alert goes from "on" to
        // "off", and vibrate and airplane go from false to true; airplane also shows a toast each
        // way.
        switchOf(activity, R.id.switch_ringtone).performClick();
        assertEquals("off", store.getAlert());
        switchOf(activity, R.id.switch_vibrate).performClick();
        assertTrue(store.getVibrate());
        switchOf(activity, R.id.switch_auto_charger1).performClick();
        assertTrue(store.getAirplane());
        assertEquals(activity.getString(R.string.mode_airplane_turn_on), ShadowToast.getTextOfLatestToast());
        switchOf(activity, R.id.switch_auto_charger1).performClick();
        assertFalse(store.getAirplane());
        assertEquals(activity.getString(R.string.mode_airplane_turn_off), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smartChargingSwitchStartsAndStopsService() {
        SettingActivity activity = start();
        // Discards any stop request recorded while the activity was set up, so the later check
        // sees only the one from the second click.
        shadowOf(app).getNextStoppedService();
        switchOf(activity, R.id.switch_auto_charger).performClick();
        assertTrue(store.getSmartFeature());
        assertEquals(ChargerFasterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        switchOf(activity, R.id.switch_auto_charger).performClick();
        assertFalse(store.getSmartFeature());
        assertEquals(ChargerFasterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void volumeDialogSavesOnlyOnOk() {
        SettingActivity activity = start();
        activity.findViewById(R.id.change_volume).performClick();
        DialogCustom dialog = (DialogCustom) ShadowDialog.getLatestDialog();
        SeekBar seekBar = dialog.findViewById(R.id.seek_volume);
        assertEquals(50, seekBar.getProgress());
        // Moving the bar alone saves nothing, and cancel leaves both the store and the screen text
        // at 50.
        seekBar.setProgress(80);
        dialog.cancel();
        assertEquals(50, store.getVolume());
        assertEquals("50", MainActivityTest.text(activity, R.id.txt_volume));

        activity.findViewById(R.id.change_volume).performClick();
        dialog = (DialogCustom) ShadowDialog.getLatestDialog();
        seekBar = dialog.findViewById(R.id.seek_volume);
        seekBar.setProgress(80);
        // OK saves 80, passes "80" back to the screen and dismisses the dialog.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(80, store.getVolume());
        assertEquals("80", MainActivityTest.text(activity, R.id.txt_volume));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void moreAppsOpensStoreLinkAndCatchesMissingHandler() {
        SettingActivity activity = start();
        activity.findViewById(R.id.more_ap).performClick();
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // A fixed store page, not one built from this app's package.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.moreapps", more.getDataString());
        // As in MainActivityTest, intents nothing can handle now throw, so this click passes only
        // if the app catches the exception.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.more_ap).performClick();
    }
}
