/*
 * Keeps an ongoing battery notification current from a started service. onCreate reads the saved
 * temperature unit once and registers a receiver for battery-changed broadcasts. Each broadcast
 * stores the level in batteryLevel, builds a "temperature - health" line and calls
 * setupNotification, which picks the icon from batteryLevel and posts under id 1. onStartCommand
 * returns START_STICKY, and onDestroy unregisters the receiver.
 */
package com.pritenix.fastcharging.speedbatterycharger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.widget.RemoteViews;

public class NotificationService extends Service {
    /**
     * mode 1 formats Celsius and any other value formats Fahrenheit. It is read only in onCreate,
     * so a unit change made later reaches this service only after the service is recreated.
     */
    int batteryLevel, mode;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service runs only when started.
        return null;
    }

    /**
     * Builds the same notification as the fragment's builder, but with the application context.
     * Posting with id 1 replaces the previous notification on every broadcast instead of stacking
     * new ones.
     */
    public void setupNotification(String percent, String information) {
        RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_layout);
        remoteViews.setImageViewResource(R.id.image_battery, batteryLevelSet(batteryLevel));
        remoteViews.setTextViewText(R.id.percent_battery, percent);
        remoteViews.setTextViewText(R.id.sum_information, information);
        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = builder.setContentIntent(pi)
                .setSmallIcon(R.mipmap.ic_launcher).setTicker(this.getString(R.string.app_name))
                .setContent(remoteViews).build();
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mode = StoreInformation.newInstance(getBaseContext()).getTemp();
        // The sticky battery broadcast arrives right after registration, so the notification
        // appears without waiting for the next battery change.
        registerReceiver(this.notificationInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public BroadcastReceiver notificationInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int healthInt = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            // The level also goes into the field, because setupNotification reads batteryLevel
            // rather than its argument to choose the icon.
            int level = batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // Tenths of a degree Celsius are truncated to whole degrees, so 298 becomes 29.
            int temperatureInt = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            // Starting empty means an unmapped health code gives a line that ends in " - ".
            String healthString = "";
            if (healthInt == BatteryManager.BATTERY_HEALTH_GOOD) {
                healthString = getString(R.string.good);
            }
            if (healthInt == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                healthString = getString(R.string.over_heat);
            }
            if (healthInt == BatteryManager.BATTERY_HEALTH_DEAD) {
                healthString = getString(R.string.battery_dead);
            }
            if (healthInt == BatteryManager.BATTERY_HEALTH_COLD) {
                healthString = getString(R.string.battery_cool);
            }
            String tempe;
            if (mode == 1) tempe = temperatureInt + "°C";
            else tempe = convertCelciusToFahrenheit(temperatureInt) + "°F";
            // For example, 31 degrees in Fahrenheit mode with good health gives "87.8°F - "
            // followed by the good string.
            String information = tempe+" - "+healthString;
            setupNotification(level + "%", information);
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(notificationInfoReceiver);
    }

    private float convertCelciusToFahrenheit(float c) {
        return c * 9 / 5 + 32;
    }

    /**
     * Uses the same icon buckets as the fragment: 71–85 maps to b80, 86–95 to b90, and anything
     * above 95 to b100.
     */
    public int batteryLevelSet(int level) {
        if (level <= 10)
            return R.drawable.b10;
        else if (level <= 20)
            return R.drawable.b20;
        else if (level <= 30)
            return R.drawable.b30;
        else if (level <= 40)
            return R.drawable.b40;
        else if (level <= 50)
            return R.drawable.b50;
        else if (level <= 60)
            return R.drawable.b60;
        else if (level <= 70)
            return R.drawable.b70;
        else if (level <= 85)
            return R.drawable.b80;
        else if (level <= 95)
            return R.drawable.b90;
        else if (level == 100)
            return R.drawable.b100;
        else return R.drawable.b100;
    }


}
