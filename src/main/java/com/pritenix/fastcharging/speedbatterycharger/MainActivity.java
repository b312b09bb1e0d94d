/*
 * Asks for NotificationService on every creation, rotation included; for a service that is already
 * running, Android only delivers another onStartCommand rather than making a second instance.
 */
package com.pritenix.fastcharging.speedbatterycharger;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher screen: its layout shows InforBatteryActivity, and it starts the notification service.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        startService(new Intent(this, NotificationService.class));
    }
}
