/*
 * Drives ChargerFasterService through a full charge with sticky battery broadcasts. The
 * smart-charging switch asks for the service, runStartedServices creates it, and each battery call
 * runs its receiver. The test checks the charging flag and the settings guard at 90%, then one
 * sound at the saved volume plus vibration at 100%. It then checks that a second full reading
 * gives no repeat, and that a replug alerts with neither once sound and vibration are turned off.
 */
package com.pritenix.fastcharging.speedbatterycharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChargerFasterServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    StoreInformation store = StoreInformation.newInstance(app);
    List<MediaPlayer> players = new ArrayList<>();

    void battery(int level, int plugged) {
        app.sendStickyBroadcast(StartApp.battery(level, 300, BatteryManager.BATTERY_HEALTH_GOOD, plugged, 4200, "Li-ion"));
        // Idling the main looper delivers the broadcast to registered receivers before the asserts
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keepsChargingStateAndAlertsOncePerFullCharge() throws Exception {
        // ShadowMediaPlayer rejects a data source with no registered info, and MediaPlayer.create
        // then returns null, so this 1000 ms clip is what lets a player exist.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        store.setVolume(30);
        store.setVibrate(true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.switch_auto_charger).performClick();
        StartApp.runStartedServices(app);

        battery(90, BatteryManager.BATTERY_PLUGGED_AC);
        assertTrue(HomeActivity.isCharging);
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.setting).performClick();
        assertEquals(app.getString(R.string.warning_charging), ShadowToast.getTextOfLatestToast());
        assertTrue(players.isEmpty());

        battery(100, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(1, players.size());
        ShadowMediaPlayer sound = Shadow.extract(players.get(0));
        assertTrue(players.get(0).isPlaying());
        // The volume of 30 saved above becomes 0.3.
        assertEquals(0.3f, sound.getLeftVolume(), 0.001f);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Stopping the vibration first lets the next check prove that the repeated full reading
        // did not vibrate again.
        vibrator.cancel();
        battery(100, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(1, players.size());
        assertFalse(shadowOf(vibrator).isVibrating());

        battery(100, 0);
        assertFalse(HomeActivity.isCharging);
        store.setAlert("off");
        store.setVibrate(false);
        // Unplugging cleared the alert flag, so this replug does call alertFull; no new player and
        // no vibration show that it read the settings just changed.
        battery(100, BatteryManager.BATTERY_PLUGGED_USB);
        assertTrue(HomeActivity.isCharging);
        assertEquals(1, players.size());
        assertFalse(shadowOf(vibrator).isVibrating());
        HomeActivity.isCharging = false;
    }
}
