/*
 * Drives the launcher's settings panel through Robolectric the way a user would, using the
 * SettingsPanelUi helpers to tap rows, answer dialogs and choose list items. Each test then checks
 * both the stored setting value and its visible effect on the top bar, weather panel, foreground
 * service or relaunch alarm. Each test begins from a fresh host whose module 0 is the settings
 * store, and from an activity launched with the settings panel open. The custom runner records the
 * program's exit status instead of letting it end the JVM, so restart prompts can be confirmed and
 * checked with exitStatus. The items and title helpers read the latest dialog, so they only make
 * sense right after a tap opens one.
 */
package com.dorvifen.ui.panel;

import static com.dorvifen.ui.panel.SettingsPanelUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvifen.Host;
import com.dorvifen.LauncherActivity;
import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.CurrentConditions;
import com.dorvifen.service.ForegroundService;
import com.dorvifen.ui.pagetransform.TransformerFactory;
import com.dorvifen.ui.pagetransform.effect.*;
import com.dorvifen.ui.panel.weather.WeatherPanel;
import com.dorvifen.ui.panelsupport.PanelType;
import com.dorvifen.util.DateFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

import java.lang.reflect.Field;
import java.util.*;

/** Restart prompts run the whole way: the runner keeps restartApp's System.exit from ending the JVM. */
@RunWith(SettingsRestartRunner.class)
public class SettingsPanelTest {

    /**
     * Used for system services and for the shadow queues of started and stopped services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reassigned whenever the host is started again, so reads always go to the current store.
     */
    private SettingsStore settings;
    /**
     * Set by settingsPanel and reused later to open other panels and to find top bar views.
     */
    private LauncherActivity activity;

    @Before
    public void start() {
        // exitStatus removes the recorded property, so calling it here discards any status a
        // previous test left behind.
        settings = (SettingsStore) Host.start().getModule(0);
        SettingsRestartRunner.exitStatus();
    }

    /**
     * Launches a new activity on each call and keeps it in the field before returning the visible
     * settings panel.
     */
    private SettingsPanel settingsPanel() {
        activity = launch();
        return open(activity, PanelType.SETTINGS, SettingsPanel.class);
    }

    /**
     * Reads the latest dialog, so it fails if no dialog has been shown yet.
     */
    private static String title() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
    }

    /**
     * Returns the item labels in display order, prefixing the bold one with "*" to mark the
     * current choice, as in "*None".
     */
    private static List<String> items() {
        ViewGroup holder = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.items_holder);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < holder.getChildCount(); i++) {
            TextView item = (TextView) holder.getChildAt(i).findViewById(R.id.title);
            items.add(item.getTypeface() == Typeface.DEFAULT_BOLD ? "*" + item.getText() : item.getText().toString());
        }
        return items;
    }

    /** "Yes": the launcher schedules its relaunch and exits. */
    private void assertRestarted() {
        // Taken before answering, so the relaunch alarm must fall between 150 ms after this moment
        // and 150 ms after the answer completes.
        long before = ShadowSystem.currentTimeMillis();
        answer(true);
        // The exit call made by the restart was recorded rather than ending the JVM.
        assertEquals("0", SettingsRestartRunner.exitStatus());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 150 && alarm.getTriggerAtMs() <= ShadowSystem.currentTimeMillis() + 150);
        assertEquals(new ComponentName(app, LauncherActivity.class), shadowOf(alarm.operation).getSavedIntent().getComponent());
        // Cancelling the alarm means a later getNextScheduledAlarm in the same test reads the next
        // relaunch and not this one.
        alarms.cancel(alarm.operation);
    }

    @Test
    public void restartItemsStoreTheValueAndRestartOnlyOnYes() {
        SettingsPanel panel = settingsPanel();
        // Each pair is a row label and the setting it toggles, and every one of them asks for a
        // restart.
        Object[][] items = {{"Keep running", Setting.FOREGROUND}, {"Fullscreen", Setting.FULLSCREEN},
                {"Translucent system bars", Setting.TRANSLUCENT_SYSTEM_BARS}, {"Infinite paging", Setting.INFINITE_PAGING}};
        for (Object[] item : items) {
            Setting setting = (Setting) item[1];
            boolean before = (Boolean) settings.getValue(setting);
            tap(panel, (String) item[0]);
            // The tap flips the stored value right away, before the prompt is answered.
            assertEquals(!before, settings.getValue(setting));
            assertEquals("Restart required", title());
            answer(false);
            // Answering "No" keeps the new value and skips the exit, so no status is recorded.
            assertNull(SettingsRestartRunner.exitStatus());
            assertEquals(!before, settings.getValue(setting));
            // A second tap flips the value back, so each item ends at its starting value; this
            // time the prompt is confirmed.
            tap(panel, (String) item[0]);
            assertEquals(before, settings.getValue(setting));
            assertRestarted();
        }
        // The plain Restart row asks with its own title and stores nothing.
        tap(panel, "Restart");
        assertEquals("Restart", title());
        answer(false);
        assertNull(SettingsRestartRunner.exitStatus());
        tap(panel, "Restart");
        assertRestarted();
    }

    @Test
    public void keepRunningStartsTheForegroundServiceWithItsOngoingNotification() {
        tap(settingsPanel(), "Keep running");
        assertRestarted();
        // Starting the host again and relaunching simulates the process coming back after the
        // restart, and the launch starts the service.
        settings = (SettingsStore) Host.start().getModule(0);
        launch();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), start.getComponent().getClassName());
        // The service is built from the same start intent so that create and startCommand post its
        // foreground notification.
        ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(666, shadowOf(service.get()).getLastForegroundNotificationId());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("DorviFen is running", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(LauncherActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // The second tap turns the setting back off and goes through another confirmed restart.
        tap(open(activity, PanelType.SETTINGS, SettingsPanel.class), "Keep running");
        assertRestarted();
        Host.start();
        // Clearing the started queue and draining the stopped queue means the next reads only see
        // what the following launch does.
        shadowOf(app).clearStartedServices();
        while (shadowOf(app).getNextStoppedService() != null) {
        }
        launch();
        // With the setting off, launching stops the foreground service.
        assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Destroying the service leaves its foreground state, and nothing starts it again.
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void metricUnitsSwitchTheTopBarAndTheWeatherPanel() {
        CurrentConditions conditions = new CurrentConditions();
        conditions.temperature = 20.0;
        conditions.temperatureUnit = "celsius";
        conditions.humidity = conditions.windSpeed = 1.0;
        conditions.timestamp = System.currentTimeMillis();
        ((LayoutStore) ModuleRegistry.getInstance().getModule(1)).setCurrentConditions(conditions);
        SettingsPanel panel = settingsPanel();
        TextView temperature = (TextView) activity.findViewById(R.id.left_text);
        assertTrue(temperature.getText().toString().startsWith("20.0"));

        tap(panel, "Metric units");
        // The tap turns metric off; 20 °C becomes 20 × 9 / 5 + 32 = 68.0.
        assertEquals(false, settings.getValue(Setting.UNITS_METRIC));
        assertTrue(temperature.getText().toString().startsWith("68.0"));
        // A panel opened after the change also shows the converted temperature.
        WeatherPanel weather = open(activity, PanelType.WEATHER, WeatherPanel.class);
        assertTrue(((TextView) weather.findViewById(R.id.weather_temp)).getText().toString().startsWith("68.0"));
    }

    @Test
    public void dateFormatChooserMarksTheCurrentOneAndTheTopBarFollows() {
        SettingsPanel panel = settingsPanel();
        Date now = new Date();
        // Chooser items show today's date rendered in each format, so this string is the label of
        // the "yyyy-MM-dd" entry.
        String today = DateFormatter.format(now, "yyyy-MM-dd");
        tap(panel, "Date format");
        // One item for each offered format.
        assertEquals(19, items().size());
        assertTrue(items().contains("*" + DateFormatter.format(now, (String) settings.getValue(Setting.TOP_BAR_DATE_FORMAT))));
        choose(today);
        assertEquals("yyyy-MM-dd", settings.getValue(Setting.TOP_BAR_DATE_FORMAT));
        // The top bar's right text immediately shows the date in the chosen format.
        assertEquals(today, ((TextView) activity.findViewById(R.id.right_text)).getText().toString());
        tap(panel, "Date format");
        assertTrue(items().contains("*" + today));
    }

    @Test
    public void clockAppChooserStoresTheAppTheTopBarOpens() throws InterruptedException {
        ResolveInfo clock = new ResolveInfo();
        clock.activityInfo = new ActivityInfo();
        clock.activityInfo.packageName = "com.example.clock";
        clock.activityInfo.name = "com.example.clock.Main";
        clock.activityInfo.applicationInfo = new ApplicationInfo();
        clock.activityInfo.applicationInfo.packageName = "com.example.clock";
        clock.nonLocalizedLabel = "Clock";
        // Registers a fake launcher activity so the clock chooser has an app to list besides None.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), clock);
        SettingsPanel panel = settingsPanel();
        row(panel, "Clock app").performClick();
        // Polls in real time, idling the main looper each round, for up to 200 rounds of 50 ms
        // until the chooser dialog is showing.
        for (int i = 0; i < 200 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(50);
            settle();
        }
        assertEquals(List.of("*None", "Clock"), items());
        choose("Clock");
        // The chosen app is stored as "package/class".
        assertEquals("com.example.clock/com.example.clock.Main", settings.getValue(Setting.TOP_BAR_CLOCK_APP));
        // Tapping the date in the top bar then starts the stored clock activity.
        activity.findViewById(R.id.right_text).performClick();
        assertEquals(new ComponentName("com.example.clock", "com.example.clock.Main"),
                shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void autoHideAndDoubleTapAreStoredAndAutoHideHidesTheBars() throws InterruptedException {
        SettingsPanel panel = settingsPanel();
        // Each of these two taps turns its setting on.
        tap(panel, "Double tap");
        assertEquals(true, settings.getValue(Setting.DOUBLE_TAP_LAUNCH));
        tap(panel, "Auto hide bars");
        assertEquals(true, settings.getValue(Setting.AUTO_HIDE));
        // Back closes the settings panel, leaving the bars to the auto-hide timing.
        activity.onBackPressed();
        settle();
        assertFalse(panel.isShown());
        // Hiding is timed, so the loop waits up to 200 rounds of 50 ms until the bottom bar stops
        // being visible.
        for (int i = 0; i < 200 && activity.findViewById(R.id.bar_bottom).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            settle();
        }
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.bar_bottom).getVisibility());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.bar_top).getVisibility());
    }

    @Test
    public void panelSwipingChoosesAnEdgeThenASwipeAssignablePanelOrNone() {
        SettingsPanel panel = settingsPanel();
        tap(panel, "Panel swiping");
        // The first chooser lists the four edges, with none marked as current.
        assertEquals(List.of("Swipe from top", "Swipe from right", "Swipe from bottom", "Swipe from left"), items());
        choose("Swipe from bottom");
        // The second lists None plus five swipe-assignable panels, with None current because the
        // bottom edge has no panel yet.
        assertEquals(List.of("*None", "Panels", "All apps", "Calendar", "Weather", "Settings"), items());
        choose("Calendar");
        // The choice is stored as the panel type's code.
        assertEquals(PanelType.CALENDAR.getCode(), settings.getValue(Setting.PANEL_SWIPE_BOTTOM));
        tap(panel, "Panel swiping");
        choose("Swipe from left");
        // The left edge already has Calendar as its current choice, although this test never set
        // it.
        assertTrue(items().contains("*Calendar"));
        choose("None");
        // Choosing None stores Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, settings.getValue(Setting.PANEL_SWIPE_LEFT));
    }

    @Test
    public void pagingTransitionChooserSetsTheEffectOfThePagers() throws Exception {
        SettingsPanel panel = settingsPanel();
        tap(panel, "Paging transition");
        assertEquals(List.of("*None", "Card stack", "Zoom out", "Tilt"), items());
        choose("Zoom out");
        // The stored code matches the item's position in the chooser, so Zoom out at index 2
        // stores 2.
        assertEquals(2, settings.getValue(Setting.PAGING_TRANSITION));
        WeatherPanel weather = open(activity, PanelType.WEATHER, WeatherPanel.class);
        // ViewPager keeps its transformer in a private field, so reflection reads the one
        // installed on the weather panel's pager.
        Field transformer = android.support.v4.view.ViewPager.class.getDeclaredField("mPageTransformer");
        transformer.setAccessible(true);
        assertTrue(transformer.get(weather.findViewById(R.id.view_pager)) instanceof ZoomOutTransformer);

        // the codes the chooser stores name these transformers
        Class<?>[] effects = {FadeTransformer.class, DepthTransformer.class, ZoomOutTransformer.class, RotateTransformer.class};
        for (int code = 0; code < effects.length; code++) {
            // Codes 0 to 3 produce these classes in order, and code 4 produces null.
            assertEquals(effects[code], TransformerFactory.create(code).getClass());
        }
        assertNull(TransformerFactory.create(effects.length));
    }
}
