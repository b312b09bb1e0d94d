/*
 * Checks the main screen, its InforBatteryActivity fragment and NotificationService against
 * battery broadcasts. Each test sends a sticky battery intent before building MainActivity, so
 * whatever registers for it later receives it at once, and the static charging flag is cleared
 * after every test. The tests cover the detail texts, the temperature unit toggle and its saved
 * choice, the settings and usage buttons, the store link, the notification's text, icon and tap
 * target, and the icon buckets.
 */
package com.pritenix.fastcharging.speedbatterycharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Temperature 315 is in tenths of a degree; the expected texts match 31 whole degrees, and 31
     * × 1.8 + 32 gives the 87.8 expected for Fahrenheit.
     */
    MainActivity start(int level, int health) {
        app.sendStickyBroadcast(StartApp.battery(level, 315, health, BatteryManager.BATTERY_PLUGGED_AC, 4100, "Li-ion"));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Works on an Activity or on an inflated View such as a notification layout;
     * SettingActivityTest reuses it.
     */
    static String text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    @After
    public void notCharging() {
        HomeActivity.isCharging = false;
    }

    @Test
    public void showsBatteryDetails() {
        MainActivity activity = start(42, BatteryManager.BATTERY_HEALTH_GOOD);
        assertEquals("Good", text(activity, R.id.health1));
        assertEquals("42%", text(activity, R.id.charge1));
        // BATTERY_PLUGGED_AC from start is expected to read "Charger".
        assertEquals("Charger", text(activity, R.id.plugged1));
        assertEquals("31°C", text(activity, R.id.temperature1));
        assertEquals("Li-ion", text(activity, R.id.technology1));
        assertEquals("4100mV", text(activity, R.id.voltage1));
    }

    @Test
    public void unknownHealthShowsNoHealth() {
        assertEquals("", text(start(42, BatteryManager.BATTERY_HEALTH_UNKNOWN), R.id.health1));
    }

    @Test
    public void voltageTapSwitchesUnitAndNextStartKeepsIt() {
        MainActivity activity = start(42, BatteryManager.BATTERY_HEALTH_GOOD);
        // Tapping this view flips the saved unit: the second start reads that choice and also
        // shows Fahrenheit, and the second tap sets the stored value back to 1, Celsius.
        activity.findViewById(R.id.vol).performClick();
        assertEquals("87.8°F", text(activity, R.id.temperature1));
        assertEquals("87.8°F", text(start(42, BatteryManager.BATTERY_HEALTH_GOOD), R.id.temperature1));
        activity.findViewById(R.id.vol).performClick();
        assertEquals(1, StoreInformation.newInstance(app).getTemp());
    }

    @Test
    public void settingsButtonOpensSettingsUnlessCharging() {
        MainActivity activity = start(42, BatteryManager.BATTERY_HEALTH_GOOD);
        activity.findViewById(R.id.setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // While charging, the settings button starts nothing and only shows the warning toast.
        HomeActivity.isCharging = true;
        activity.findViewById(R.id.setting).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.warning_charging), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usageButtonOpensUsageScreenOnlyWhenResolved() {
        MainActivity activity = start(42, BatteryManager.BATTERY_HEALTH_GOOD);
        // No activity resolves the power-usage intent yet, so the click starts nothing; once the
        // shadow package manager has a match, the same click starts it.
        activity.findViewById(R.id.battery_usage).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "PowerUsageSummary";
        Intent usage = new Intent("android.intent.action.POWER_USAGE_SUMMARY");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(usage, info);
        activity.findViewById(R.id.battery_usage).performClick();
        assertEquals(usage.getAction(), shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void rateOpensStorePageAndCatchesMissingHandler() {
        MainActivity activity = start(42, BatteryManager.BATTERY_HEALTH_GOOD);
        activity.findViewById(R.id.rating).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), rate.getDataString());
        // From here Robolectric throws ActivityNotFoundException for intents nothing can handle,
        // so the second click passes only if the app catches it, with no assertion needed.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.rating).performClick();
    }

    View posted() {
        // Expects exactly one active notification, posted with id 1, so later posts must replace
        // it rather than add more.
        assertEquals(1, manager.getActiveNotifications().length);
        // contentView is a RemoteViews, so it is inflated here into real views before its text can
        // be read.
        return shadowOf(manager).getNotification(1).contentView.apply(app, null);
    }

    static int icon(View notification) {
        return shadowOf(((ImageView) notification.findViewById(R.id.image_battery)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void notificationFollowsBatteryAndOpensMain() throws Exception {
        MainActivity activity = start(42, BatteryManager.BATTERY_HEALTH_GOOD);
        // MainActivity only asked for NotificationService; this creates it so that it posts its
        // notification.
        StartApp.runStartedServices(app);
        View view = posted();
        assertEquals("42%", text(view, R.id.percent_battery));
        assertEquals("31°C - Good", text(view, R.id.sum_information));
        // Level 42 falls in the b50 bucket.
        assertEquals(R.drawable.b50, icon(view));
        Intent tap = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // Unplugged at 96 with overheat; idling delivers the broadcast, after which the
        // notification must show the new level and health.
        app.sendStickyBroadcast(StartApp.battery(96, 315, BatteryManager.BATTERY_HEALTH_OVERHEAT, 0, 4100, "Li-ion"));
        shadowOf(Looper.getMainLooper()).idle();
        view = posted();
        assertEquals("96%", text(view, R.id.percent_battery));
        assertEquals("31°C - Overheat", text(view, R.id.sum_information));

        InforBatteryActivity fragment = (InforBatteryActivity) activity.getSupportFragmentManager().findFragmentById(R.id.infor_battery);
        // Posting from the fragment replaces the same notification with the given texts, and the
        // icon expected for 96 is b100.
        fragment.setupNotification("96%", "87.8°F - Overheat");
        view = posted();
        assertEquals("87.8°F - Overheat", text(view, R.id.sum_information));
        assertEquals(R.drawable.b100, icon(view));
    }

    @Test
    public void levelPicksIconAtBucketEdges() {
        NotificationService service = new NotificationService();
        InforBatteryActivity fragment = new InforBatteryActivity();
        // Each pair is a level and its icon, and a bucket includes its upper bound: 10 gives b10
        // and 11 gives b20, 85 gives b80 and 86 gives b90, 96 gives b100. The service and the
        // fragment must agree on every pair.
        int[][] edges = {{10, R.drawable.b10}, {11, R.drawable.b20}, {70, R.drawable.b70}, {71, R.drawable.b80},
                {85, R.drawable.b80}, {86, R.drawable.b90}, {95, R.drawable.b90}, {96, R.drawable.b100}};
        for (int[] edge : edges) {
            assertEquals(edge[1], service.batteryLevelSet(edge[0]));
            assertEquals(edge[1], fragment.batteryLevelSet(edge[0]));
        }
    }
}
