/*
 * Shows live battery details in a fragment. On view creation it binds the labels, then registers a
 * receiver for battery-changed broadcasts that fills in health, level, plug source, temperature,
 * technology and voltage. The temperature unit is the mode value: it is read from
 * StoreInformation, and tapping the view bound as volView flips it, converts the shown number and
 * saves the new unit. Icons open settings, the system battery usage screen or a store page. The
 * receiver is registered when the view is built and unregistered in onDestroy, and batteryLevel
 * carries the last reading to setupNotification.
 */
package com.pritenix.fastcharging.speedbatterycharger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class InforBatteryActivity extends Fragment {
    ImageView settings;
    ImageView batteryusage;
    RelativeLayout inforlayout, volView;
    TextView health, technology, temperature, charge, plugged, vol;
    /**
     * Last temperature in whole degrees Celsius, written by the receiver; being static it lives on
     * the class rather than on each fragment instance.
     */
    static int temp;
    String healthString, batterPlug;
    /**
     * mode picks the temperature unit: 1 shows Celsius and any other value shows Fahrenheit.
     * batteryLevel is the last reported level, which setupNotification reads for the icon.
     */
    int batteryLevel, mode;
    ImageView rating;
    /**
     * The receiver clears this whenever the plug source is neither AC nor USB.
     */
    boolean turnOnConnectionCheck = false;

    int level;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inforbattery_fragment, container, false);
        //Setting Button

        settings = view.findViewById(R.id.setting);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InforBatteryActivity.this.settingClick();
            }
        });

        batteryusage = view.findViewById(R.id.battery_usage);
        batteryusage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InforBatteryActivity.this.openOptionsBattery();
            }
        });
        rating = view.findViewById(R.id.rating);

        rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchMarket(getContext(),"https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            }
        });

        // Load the saved unit before the receiver is registered below, because the first battery
        // broadcast formats the temperature with this value.
        mode = StoreInformation.newInstance(getActivity()).getTemp();
        vol = view.findViewById(R.id.voltage1);
        temperature = view.findViewById(R.id.temperature1);
        health = view.findViewById(R.id.health1);
        charge = view.findViewById(R.id.charge1);
        technology = view.findViewById(R.id.technology1);
        plugged = view.findViewById(R.id.plugged1);

        inforlayout = view.findViewById(R.id.inforlayout);
        volView = view.findViewById(R.id.vol);
        volView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Strip the two-character unit suffix ("°C" / "°F") before parsing
                String tempString = temperature.getText().toString();
                tempString = tempString.substring(0, tempString.length() - 2);
                // mode 0 means the label is in °F, so it is converted to Celsius: "87.8°F" gives
                // (87.8 - 32) * 5 / 9 = 31.0, shown as "31.0°C". Otherwise the Celsius text is
                // converted back. The new unit is saved so that later reads of StoreInformation
                // see it.
                if (mode==0) {
                    temperature.setText(String.valueOf(convertFahrenheitToCelcius(Float.valueOf(tempString))) + "°C");
                    mode=1;
                    StoreInformation.newInstance(getActivity()).setTemp(1);
                }
                else {
                    temperature.setText(String.valueOf(convertCelciusToFahrenheit(Float.valueOf(tempString))) + "°F");
                    mode=0;
                    StoreInformation.newInstance(getActivity()).setTemp(0);
                }
            }
        });


        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state as soon as it
        // is registered. Every label above must already be bound, because onReceive writes to all
        // of them. This pairs with unregisterReceiver in onDestroy.
        getActivity().registerReceiver(this.batteryInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        view.findViewById(R.id.adView);

        return view;
    }


    /**
     * Builds the ongoing battery notification from a RemoteViews layout, with the icon taken from
     * batteryLevel, the two given texts, and a tap that brings up MainActivity as single-top. It
     * posts under id 1, the same id NotificationService uses, so each call replaces the existing
     * notification instead of adding another. FLAG_UPDATE_CURRENT reuses the PendingIntent with
     * request code 1.
     */
    public void setupNotification(String percent, String informaion) {
        RemoteViews remoteViews = new RemoteViews(getActivity().getPackageName(), R.layout.notification_layout);
        remoteViews.setImageViewResource(R.id.image_battery, batteryLevelSet(batteryLevel));
        remoteViews.setTextViewText(R.id.percent_battery, percent);
        remoteViews.setTextViewText(R.id.sum_information, informaion);
        Notification.Builder builder = new Notification.Builder(getActivity());
        Intent intent = new Intent(getContext().getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(getActivity(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = builder.setContentIntent(pi)
                .setSmallIcon(R.mipmap.ic_launcher).setTicker(this.getString(R.string.app_name))
                .setContent(remoteViews).build();
        // Ongoing plus no-clear stops the user from swiping the notification away or clearing it.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, notification);
    }

    /**
     * Maps a level to a battery icon in uneven buckets: steps of 10 up to 70, then 71–85 gives
     * b80, 86–95 gives b90, and anything above 95 gives b100. For example, 90 returns b90 and 96
     * returns b100. Values at or below 10, negatives included, return b10.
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

    /**
     * Opens the system battery usage screen only when some activity resolves the intent, so a
     * device without that screen does nothing instead of throwing ActivityNotFoundException.
     */
    private void openOptionsBattery() {
        Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        PackageManager packageManager = getContext().getPackageManager();
        if (packageManager.resolveActivity(intent, 0) != null) {
            startActivity(intent);
        }
    }


    /**
     * Starts an ACTION_VIEW for the URL through the given context. If no app handles it, the catch
     * makes a second start attempt and ignores any exception from it, so a tap never crashes the
     * fragment.
     */
    public void launchMarket(Context context, String url) {
        try {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Opens SettingActivity only while HomeActivity.isCharging is false; during charging it shows
     * the warning toast instead.
     */
    public void settingClick() {
        if (!HomeActivity.isCharging) {
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            startActivity(intent);
        }
        else {
            Toast.makeText(getActivity(), getResources().getString(R.string.warning_charging), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Runs on each battery-changed broadcast and rewrites every label. A missing extra defaults to
     * 0, which matches none of the health or plug constants.
     */
    public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int healthInt = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int pluggedInt = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            Bundle bundle = intent.getExtras();
            String techno = bundle.getString(BatteryManager.EXTRA_TECHNOLOGY);
            // The extra is in tenths of a degree Celsius, and integer division truncates it, so
            // 315 becomes 31.
            int temperatureInt = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            int voltageInt = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            batteryLevel = level;
            // Only four health codes set text. Any other code leaves healthString as an earlier
            // broadcast set it, or null before the first match.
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
            if (pluggedInt == BatteryManager.BATTERY_PLUGGED_USB) {
                batterPlug = getString(R.string.usb);
            }
            if (pluggedInt == BatteryManager.BATTERY_PLUGGED_AC) {
                batterPlug = getString(R.string.charger);
            }
            // Any source other than AC or USB shows the none string, including 0 when unplugged.
            if (pluggedInt != BatteryManager.BATTERY_PLUGGED_AC && pluggedInt != BatteryManager.BATTERY_PLUGGED_USB) {
                batterPlug = getString(R.string.none);
                turnOnConnectionCheck = false;
            }
            health.setText(healthString);
            charge.setText(level + "%");
            plugged.setText(batterPlug);
            // mode 1 shows the whole Celsius value; otherwise 31 is shown as 31 * 9 / 5 + 32 =
            // 87.8°F.
            if (mode==1) temperature.setText(temperatureInt + "°C");
            else temperature.setText(convertCelciusToFahrenheit(temperatureInt) + "°F");
            technology.setText(techno);
            vol.setText(voltageInt + "mV");
            temp = temperatureInt;

        }

    };

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreateView, so the activity stops delivering
        // broadcasts to a destroyed fragment.
        getActivity().unregisterReceiver(batteryInfoReceiver);
        super.onDestroy();
    }

    /**
     * Float math keeps fractions: 31 gives 87.8, and the reverse method below turns 87.8 back into
     * 31.0.
     */
    private float convertCelciusToFahrenheit(float c) {
        return c * 9 / 5 + 32;
    }

    private float convertFahrenheitToCelcius(float f) {
        return (f - 32) * 5 / 9;
    }



}
