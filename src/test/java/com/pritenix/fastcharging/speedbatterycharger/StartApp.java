/*
 * Runs the app start once and lends its helpers to the other tests. start reads battery values
 * from system properties with defaults, sends them as the sticky battery broadcast and builds
 * MainActivity. It then creates each service the activity requested, since Robolectric records
 * startService calls without running them. Finally it prints the text of every TextView on the
 * screen and in notification 1, and renders the window into a PNG, where NATIVE graphics mode
 * gives real drawing.
 */
package com.pritenix.fastcharging.speedbatterycharger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, as Android does it: the sticky battery broadcast from -D properties, MainActivity,
 * then the services that it asked for. Prints the screen and the notification, and saves
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Extras follow BatteryManager units: temperature in tenths of a degree Celsius, so 250 is
     * 25.0 °C, and voltage in millivolts.
     */
    static Intent battery(int level, int temperature, int health, int plugged, int voltage, String technology) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, technology);
    }

    /** Runs each service that the app asked to start, as the host would. */
    @SuppressWarnings("unchecked")
    static void runStartedServices(Application app) throws ClassNotFoundException {
        Intent intent;
        // Pops queued start requests until none remain, so a service that asks for another while
        // being created is run too.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Passes the recorded intent, then runs create and one startCommand with flags 0 and
            // start id 1, in the order the host uses.
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    /**
     * Walks the views depth-first and writes one line per TextView, so button labels appear too.
     */
    static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Integer.getInteger returns the default when a property is missing or not a number; for
        // example, -Dlevel=15 gives a low battery.
        app.sendStickyBroadcast(battery(Integer.getInteger("level", 80), Integer.getInteger("temperature", 250),
                Integer.getInteger("health", BatteryManager.BATTERY_HEALTH_GOOD), Integer.getInteger("plugged", 0),
                Integer.getInteger("voltage", 4000), System.getProperty("technology", "Li-ion")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runStartedServices(app);

        View screen = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("Screen:\n");
        texts(screen, out);
        out.append("Notification:\n");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        texts(shadowOf(manager).getNotification(1).contentView.apply(app, null), out);
        System.out.print(out);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path needs a target directory under the working directory, or
        // FileOutputStream throws; the quality of 100 is ignored for lossless PNG.
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
