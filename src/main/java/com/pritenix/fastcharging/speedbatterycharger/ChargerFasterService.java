/*
 * Tracks whether the device is plugged in and gives one full-battery alert per charge. onCreate
 * registers chargerInfoReceiver and onDestroy unregisters it, so the receiver runs only while the
 * service lives. Each broadcast rewrites the shared static HomeActivity.isCharging, and the first
 * full reading while plugged calls alertFull. alertFull reads the saved sound, volume and vibrate
 * choices at that moment, so changes made while the service runs apply to the next alert.
 */
package com.pritenix.fastcharging.speedbatterycharger;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.Vibrator;

/**
 * Smart charging: started, unbound service that keeps HomeActivity.isCharging and alerts once per
 * charge when the battery is full.
 */
public class ChargerFasterService extends Service {
    /**
     * True once the full alert was given; unplugging ends the charge and clears it.
     */
    boolean alerted;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it, which runs onCreate
        // and registers the receiver again; the intent, which may then be null, is never read.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Battery broadcasts are sticky, so registering hands the receiver the latest state at
        // once and isCharging is set without waiting for a change.
        registerReceiver(this.chargerInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public BroadcastReceiver chargerInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // Any nonzero plug type, such as AC or USB, counts as charging.
            HomeActivity.isCharging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
            // Example: plugged at 90 does nothing; plugged at 100 alerts once; further plugged-100
            // broadcasts are skipped; unplugging resets the flag, so the next full charge alerts
            // again.
            if (!HomeActivity.isCharging) {
                alerted = false;
            } else if (level == 100 && !alerted) {
                alerted = true;
                alertFull();
            }
        }

    };

    private void alertFull() {
        StoreInformation storeInformation = StoreInformation.newInstance(getBaseContext());
        if (storeInformation.getAlert().equals("on")) {
            MediaPlayer player = MediaPlayer.create(getApplicationContext(),
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (player != null) {
                // Converts percent to the 0 to 1 scale MediaPlayer uses, so 30 gives 0.3; the
                // float divisor keeps this from truncating to 0.
                float volume = storeInformation.getVolume() / 100f;
                player.setVolume(volume, volume);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });
                player.start();
            }
        }
        if (storeInformation.getVibrate()) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(chargerInfoReceiver);
        HomeActivity.isCharging = false;
    }
}
