/*
 * Tests the weather panel's pages, units, refresh button and update-interval settings inside a
 * launched activity run by Robolectric. Helpers open the panel by tapping the top bar, find views
 * by class with a depth-first search, and read texts, placeholders and list row counts. Tests feed
 * data either through the host's weather stub and started services or by writing readings and
 * daily forecasts straight into the layout store. Timing is driven by idling the main looper. One
 * test captures AsyncTask runnables so it can run the refresh cooldown by hand.
 */
package com.dorvifen.ui.panel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvifen.Host;
import com.dorvifen.LauncherActivity;
import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.DailyWeather;
import com.dorvifen.data.weather.model.CurrentConditions;
import com.dorvifen.data.weather.model.Reading;
import com.dorvifen.service.WeatherService;
import com.dorvifen.ui.listitem.ListItemSettings;
import com.dorvifen.ui.panelsupport.PanelType;
import com.dorvifen.util.DateFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherPanelTest {

    private static final long HOUR = 3600000L;

    private ModuleRegistry registry;
    private LauncherActivity activity;

    /**
     * Drains the started-service queue after launch, so later getNextStartedService checks see
     * only services started by the test.
     */
    private void startLauncher() {
        registry = Host.start();
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Host.idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
        }
    }

    private LayoutStore store() {
        // Module 1 of the registry holds the stored weather data that the pages show.
        return (LayoutStore) registry.getModule(1);
    }

    private static void settle() {
        // Two seconds of main-looper time lets posted work and short delays finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the top bar's temperature, as the user opens the weather panel. */
    private WeatherPanel openWeatherPanel() {
        activity.findViewById(R.id.left_text).performClick();
        settle();
        WeatherPanel panel = find(activity.findViewById(R.id.panel_container), WeatherPanel.class);
        assertEquals(View.VISIBLE, panel.getVisibility());
        return panel;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String placeholder(View page) {
        TextView text = (TextView) page.findViewById(R.id.default_text_view);
        // Null when the page has no placeholder view or it is hidden, so null means data is shown.
        return text == null || text.getVisibility() != View.VISIBLE ? null : text.getText().toString();
    }

    private static int rows(View page) {
        return ((ListView) page.findViewById(R.id.list_view)).getAdapter().getCount();
    }

    @Test
    public void pagesShowWeatherAfterUpdateAndMenuOpensSettings() throws Exception {
        // The stub is set before launch, so the services that start later use it.
        Host.useWeatherStub();
        startLauncher();
        Host.setConnected(true);
        WeatherPanel panel = openWeatherPanel();
        // Three pages, summary, three-hourly and daily, each with an indicator dot and the
        // no-weather placeholder until data arrives.
        assertEquals(3, panel.viewPager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) panel.findViewById(R.id.page_indicator)).getChildCount());
        String none = activity.getString(R.string.default_text_weather_none);
        assertEquals(none, placeholder(find(panel, WeatherPageSummary.class)));
        assertEquals(none, placeholder(find(panel, WeatherPageForecastThreeHourly.class)));
        assertEquals(none, placeholder(find(panel, WeatherPageForecastDaily.class)));

        // Feeding a location and running the queued services fills the store; with no place name,
        // the summary shows the coordinates.
        Host.feedLocation(41.39, 2.17);
        Host.runStartedServices();
        settle();
        WeatherPageSummary summary = find(panel, WeatherPageSummary.class);
        assertNull(placeholder(summary));
        assertEquals("41.39,2.17", text(summary, R.id.weather_location_name));
        assertTrue(text(summary, R.id.weather_temp).matches("-?\\d+\\.\\d°C"));
        assertFalse(text(summary, R.id.weather_description).isEmpty());
        assertTrue(text(summary, R.id.weather_humidity).matches("Humidity: \\d+ %"));
        assertTrue(text(summary, R.id.weather_wind).matches("Wind: \\d+\\.\\d m/s"));
        assertTrue(text(summary, R.id.weather_last_updated).startsWith("Last updated: "));
        assertTrue(text(summary, R.id.weather_temp_max).endsWith("°C")); // today's max
        List days = store().getDailyForecast();
        // The sixth forecast slot shows the short weekday name of the seventh daily entry.
        assertEquals(DateFormatter.getShortDayNameFromMillis(((DailyWeather) days.get(6)).timestamp),
                text(summary, R.id.weather_forecast_day_6));
        // The lists keep only readings at or after now and days at most 24 hours old, so their row
        // counts must equal these counts.
        int future = 0, fromYesterday = 0;
        for (Object reading : store().getReadings()) {
            future += ((Reading) reading).timestamp >= System.currentTimeMillis() ? 1 : 0;
        }
        for (Object day : days) {
            fromYesterday += ((DailyWeather) day).timestamp >= System.currentTimeMillis() - 24 * HOUR ? 1 : 0;
        }
        assertTrue(future >= 38 && fromYesterday >= 13);
        assertEquals(future, rows(find(panel, WeatherPageForecastThreeHourly.class)));
        assertEquals(fromYesterday, rows(find(panel, WeatherPageForecastDaily.class)));

        ((SettingsStore) registry.getModule(0)).setValue(Setting.UNITS_METRIC, false);
        settle();
        summary = find(panel, WeatherPageSummary.class);
        // Switching to imperial units changes the shown texts to Fahrenheit and mph.
        assertTrue(text(summary, R.id.weather_temp).endsWith("°F"));
        assertTrue(text(summary, R.id.weather_wind).matches("Wind: \\d+\\.\\d mph"));
        assertTrue(text(summary, R.id.weather_forecast_day_1_temp_min).endsWith("°F"));

        ((ViewGroup) activity.findViewById(R.id.buttons)).getChildAt(0).performClick();
        Host.idle();
        // The first button opens a chooser whose first item opens the weather settings panel.
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.items_holder);
        assertEquals(activity.getString(R.string.chooser_item_settings), ((TextView) items.getChildAt(0)).getText());
        items.getChildAt(0).performClick();
        settle();
        WeatherSettingsPanel settings = find(activity.findViewById(R.id.panel_container), WeatherSettingsPanel.class);
        assertEquals(View.VISIBLE, settings.getVisibility());
    }

    @Test
    public void listsKeepFutureReadingsAndDaysFromYesterday() {
        startLauncher();
        WeatherPanel panel = openWeatherPanel();
        long now = System.currentTimeMillis();
        List<Reading> readings = new ArrayList<Reading>();
        // Readings one hour back and two and five hours ahead: only the two future ones are
        // listed.
        for (long offset : new long[] {-HOUR, 2 * HOUR, 5 * HOUR}) {
            Reading reading = new Reading();
            reading.timestamp = now + offset;
            reading.value = 280.0;
            reading.unit = "kelvin";
            readings.add(reading);
        }
        List<DailyWeather> days = new ArrayList<DailyWeather>();
        // Days 48 hours back, 23 hours back and a day ahead: the first is older than 24 hours, so
        // two days are listed.
        for (long offset : new long[] {-48 * HOUR, -23 * HOUR, 24 * HOUR}) {
            DailyWeather day = new DailyWeather();
            day.timestamp = now + offset;
            day.minTemperature = 1.0;
            day.maxTemperature = 9.0;
            days.add(day);
        }
        store().setReadings(readings);
        store().setDailyForecast(days);
        // After this broadcast and a settle, the pages show the lists just written to the store.
        activity.sendBroadcast(new Intent("com.dorvifen.1.17"));
        settle();

        View threeHourly = find(panel, WeatherPageForecastThreeHourly.class);
        assertEquals(2, rows(threeHourly));
        ListView list = (ListView) threeHourly.findViewById(R.id.list_view);
        View row = list.getAdapter().getView(0, null, list);
        // 280 K minus 273.15 is 6.85, shown with one decimal as 6.9.
        assertEquals("6.9°C", text(row, R.id.temperature));
        assertEquals(2, rows(find(panel, WeatherPageForecastDaily.class)));
    }

    @Test
    public void refreshStartsServiceAndWaitsOutCooldown() throws Exception {
        List<Runnable> background = new ArrayList<Runnable>();
        // Queued AsyncTask work is collected instead of run, so the cooldown waits until the test
        // runs it.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        startLauncher();
        Host.setConnected(false);
        WeatherPanel panel = openWeatherPanel();
        View icon = find(panel, WeatherPageSummary.class).findViewById(R.id.refresh_icon);
        // With no connection, a toast shows, no service starts and the icon stays usable.
        icon.performClick();
        assertEquals(activity.getString(R.string.toast_no_data_connection_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertTrue(icon.isEnabled());

        Host.setConnected(true);
        icon.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WeatherService.class.getName(), started.getComponent().getClassName());
        // Once connected, the click starts the weather service and disables and animates the icon.
        assertFalse(icon.isEnabled());
        assertNotNull(icon.getAnimation());
        WeatherPageSummary summary = find(panel, WeatherPageSummary.class);
        // The cooldown's delay is private, so it is read by reflection: one minute.
        Field delay = summary.refreshTask.getClass().getDeclaredField("delayMillis");
        delay.setAccessible(true);
        assertEquals(60000L, delay.get(summary.refreshTask));

        // The minute passes: the cooldown's sleep is cut short, as if it had ended.
        Thread.currentThread().interrupt();
        // Thread.sleep on an interrupted thread throws at once, so the cooldown ends immediately.
        background.get(background.size() - 1).run();
        // Clears the interrupt flag so later code on this thread is not interrupted.
        Thread.interrupted();
        Host.idle();
        // The result is posted to the main looper, which re-enables the icon, stops the animation
        // and drops the task.
        assertTrue(icon.isEnabled());
        assertNull(icon.getAnimation());
        assertNull(summary.refreshTask);
    }

    /**
     * Picks the scheduled alarms whose pending intent targets a component whose class name ends
     * with the given name.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> alarmsFor(String service) {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
        android.app.AlarmManager am = (android.app.AlarmManager) activity.getSystemService(android.content.Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().endsWith(service)) {
                found.add(alarm);
            }
        }
        return found;
    }

    private ViewGroup chooseInterval(WeatherSettingsPanel panel) {
        // Clicks the first settings row found in the panel and returns the items of the dialog it
        // opens.
        find(panel, ListItemSettings.class).performClick();
        Host.idle();
        return (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.items_holder);
    }

    /**
     * Returns the last bold title, or null when none is bold.
     */
    private static String bold(ViewGroup items) {
        String found = null;
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView title = (TextView) items.getChildAt(i).findViewById(R.id.title);
            if (title.getTypeface() == Typeface.DEFAULT_BOLD) {
                found = title.getText().toString();
            }
        }
        return found;
    }

    @Test
    public void intervalChoiceIsStoredAndReschedulesAlarms() {
        startLauncher();
        CurrentConditions conditions = new CurrentConditions();
        // Conditions half an hour old, so a new interval's first alarm lands relative to this
        // time, not to now.
        conditions.timestamp = System.currentTimeMillis() - HOUR / 2;
        store().setCurrentConditions(conditions);
        // A broadcast carrying the weather-settings panel code opens that panel.
        Intent open = new Intent("com.dorvifen.1.6");
        open.putExtra("com.dorvifen.2._2", PanelType.WEATHER_SETTINGS.getCode());
        activity.sendBroadcast(open);
        settle();
        WeatherSettingsPanel panel = find(activity.findViewById(R.id.panel_container), WeatherSettingsPanel.class);

        ViewGroup items = chooseInterval(panel);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < items.getChildCount(); i++) {
            titles.add(((TextView) items.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(Arrays.asList("Manual", "30 minutes", "60 minutes", "2 hours", "4 hours", "6 hours", "8 hours"), titles);
        // The default interval, 60 minutes, is the bold one.
        assertEquals("60 minutes", bold(items));

        // Manual stores -1 and cancels the weather alarm, while the geocoder alarm keeps its
        // five-minute interval.
        items.getChildAt(0).performClick();
        Host.idle();
        SettingsStore settings = (SettingsStore) registry.getModule(0);
        assertEquals(-1L, settings.getValue(Setting.WEATHER_UPDATE_INTERVAL));
        assertEquals(300000L, alarmsFor("GeocoderService").get(0).interval);
        assertTrue(alarmsFor("WeatherService").isEmpty());
        assertEquals("Manual", bold(chooseInterval(panel)));

        // Index 3 is 2 hours.
        chooseInterval(panel).getChildAt(3).performClick();
        Host.idle();
        assertEquals(2 * HOUR, settings.getValue(Setting.WEATHER_UPDATE_INTERVAL));
        ShadowAlarmManager.ScheduledAlarm weather = alarmsFor("WeatherService").get(0);
        // The first weather alarm fires two hours after the last conditions, here 90 minutes from
        // now, then every two hours.
        assertEquals(conditions.timestamp + 2 * HOUR, weather.triggerAtTime);
        assertEquals(2 * HOUR, weather.interval);
        assertEquals(1, alarmsFor("GeocoderService").size());
    }
}
