/*
 * Reads and writes one private preferences file by key, and each getter supplies a default when
 * the key was never saved. Setters use apply(), which updates memory at once and writes to disk in
 * the background, so a get right after a set already sees the new value. newInstance builds a new
 * wrapper on each call, but Android returns the same SharedPreferences object for the same file
 * name within the process, so every instance sees the same values.
 */
package com.pritenix.fastcharging.speedbatterycharger;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved settings, kept in SharedPreferences.
 */
public class StoreInformation {
    private final SharedPreferences preferences;

    private StoreInformation(Context context) {
        preferences = context.getSharedPreferences("store_information", Context.MODE_PRIVATE);
    }

    public static StoreInformation newInstance(Context context) {
        return new StoreInformation(context);
    }

    /**
     * 1 is Celsius, any other value Fahrenheit.
     */
    public int getTemp() {
        return preferences.getInt("temp", 1);
    }

    public void setTemp(int temp) {
        preferences.edit().putInt("temp", temp).apply();
    }

    public String getAlert() {
        // Default "on": sound plays unless another value was saved.
        return preferences.getString("alert", "on");
    }

    public void setAlert(String alert) {
        preferences.edit().putString("alert", alert).apply();
    }

    public boolean getVibrate() {
        return preferences.getBoolean("vibrate", false);
    }

    public void setVibrate(boolean vibrate) {
        preferences.edit().putBoolean("vibrate", vibrate).apply();
    }

    public boolean getAirplane() {
        return preferences.getBoolean("airplane", false);
    }

    public void setAirplane(boolean airplane) {
        preferences.edit().putBoolean("airplane", airplane).apply();
    }

    public boolean getSmartFeature() {
        return preferences.getBoolean("smart_feature", false);
    }

    public void setSmartFeature(boolean smartFeature) {
        preferences.edit().putBoolean("smart_feature", smartFeature).apply();
    }

    /**
     * The alert volume in percent, 0 to 100.
     */
    public int getVolume() {
        // Default 50, which ChargerFasterService plays at 0.5.
        return preferences.getInt("volume", 50);
    }

    public void setVolume(int volume) {
        preferences.edit().putInt("volume", volume).apply();
    }
}
