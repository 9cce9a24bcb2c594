/*
 * Checks the temperature that the top bar's left text shows and the weather panel that a tap on it
 * opens. The first test runs the stubbed weather path: it connects, feeds a location and runs the
 * started services. It then compares the text with the conditions held by module 1, the
 * LayoutStore. The second test writes conditions straight into that store and sends the broadcast
 * action, which shows how values are converted and rounded to one decimal. Switching UNITS_METRIC
 * off in module 0, the SettingsStore, makes the text re-render in Fahrenheit after an idle.
 */
package com.dorvifen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
import com.dorvifen.ui.panel.weather.WeatherPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TopBarWeatherTest {

    /**
     * Asserts that the text ends with the unit, using the text as the failure message. It then
     * parses what comes before the unit, so "26.9°C" with unit "°C" gives 26.9.
     */
    private static double degrees(TextView text, String unit) {
        String value = text.getText().toString();
        assertTrue(value, value.endsWith(unit));
        return Double.parseDouble(value.substring(0, value.length() - unit.length()));
    }

    @Test
    public void temperatureAfterUpdateAndTapOpensWeatherPanel() throws Exception {
        Host.useWeatherStub();
        ModuleRegistry registry = Host.start();
        Host.setConnected(true);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Host.idle();
        TextView left = (TextView) activity.findViewById(R.id.left_text);
        // No conditions exist yet, so the left text starts empty.
        assertEquals("", left.getText().toString());

        Host.feedLocation(41.39, 2.17);
        Host.runStartedServices();
        double celsius = ((LayoutStore) registry.getModule(1)).getCurrentConditions().temperature;
        // The 0.051 tolerance allows for the text keeping one decimal, since rounding moves a
        // value by at most 0.05.
        assertEquals(celsius, degrees(left, "°C"), 0.051);

        ((SettingsStore) registry.getModule(0)).setValue(Setting.UNITS_METRIC, false);
        Host.idle();
        // The conversion is C × 1.8 + 32, so for example 20 °C is expected near 68 °F.
        assertEquals(celsius * 1.8 + 32, degrees(left, "°F"), 0.051);

        left.performClick();
        // Waiting two seconds lets the panel switch finish before the container is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.panel_container);
        View weather = null;
        // The scan keeps the last WeatherPanel child found, whether or not it is visible;
        // visibility is asserted afterwards.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof WeatherPanel) {
                weather = container.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, weather.getVisibility());
        assertEquals(activity.getString(R.string.panel_title_weather),
                ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void temperatureUnits() {
        ModuleRegistry registry = Host.start();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Host.idle();
        TextView left = (TextView) activity.findViewById(R.id.left_text);
        CurrentConditions conditions = new CurrentConditions();
        conditions.temperature = 300.0;
        conditions.temperatureUnit = "kelvin";
        conditions.timestamp = System.currentTimeMillis();
        ((LayoutStore) registry.getModule(1)).setCurrentConditions(conditions);
        activity.sendBroadcast(new Intent("com.dorvifen.1.17"));
        Host.idle();
        // 300 K minus 273.15 gives 26.85 °C, which is shown with one decimal as 26.9.
        assertEquals("26.9°C", left.getText().toString());

        ((SettingsStore) registry.getModule(0)).setValue(Setting.UNITS_METRIC, false);
        Host.idle();
        // The same 26.85 °C in Fahrenheit is 26.85 × 1.8 + 32 = 80.33, shown as 80.3.
        assertEquals("80.3°F", left.getText().toString());

        conditions.temperature = -40.0;
        conditions.temperatureUnit = "celsius";
        ((LayoutStore) registry.getModule(1)).setCurrentConditions(conditions);
        activity.sendBroadcast(new Intent("com.dorvifen.1.17"));
        Host.idle();
        // Metric is still off, so −40 °C is converted and shown as −40.0°F; this is the one value
        // where both scales agree.
        assertEquals("-40.0°F", left.getText().toString());

        conditions.temperatureUnit = "";
        ((LayoutStore) registry.getModule(1)).setCurrentConditions(conditions);
        activity.sendBroadcast(new Intent("com.dorvifen.1.17"));
        Host.idle();
        // An empty unit string matches no known unit, so the previous text stays.
        assertEquals("an unknown unit leaves the text", "-40.0°F", left.getText().toString());
    }
}
