/*
 * Opens the About page from the settings panel and checks the description shown under each titled
 * row. It then checks that tapping the website row starts a VIEW intent for the same address. The
 * SettingsPanelUi helpers launch the activity, open a panel, tap a row by title and return the
 * shown panel.
 */
package com.dorvifen.ui.panel;

import static com.dorvifen.ui.panel.SettingsPanelUi.launch;
import static com.dorvifen.ui.panel.SettingsPanelUi.open;
import static com.dorvifen.ui.panel.SettingsPanelUi.row;
import static com.dorvifen.ui.panel.SettingsPanelUi.shown;
import static com.dorvifen.ui.panel.SettingsPanelUi.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorvifen.Host;
import com.dorvifen.LauncherActivity;
import com.dorvifen.R;
import com.dorvifen.ui.panelsupport.PanelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AboutPanelTest {

    /**
     * Finds the text view with the given title, climbs to its parent row and reads that row's
     * description view.
     */
    private static String description(View panel, String title) {
        View row = (View) SettingsPanelUi.text(panel, title).getParent();
        return ((TextView) row.findViewById(R.id.description)).getText().toString();
    }

    @Test
    public void aboutShowsNameCopyrightVersionWebsiteAndWeatherCredit() {
        Host.start();
        LauncherActivity activity = launch();
        tap(open(activity, PanelType.SETTINGS, SettingsPanel.class), "About");
        AboutPanel about = shown(activity, AboutPanel.class);

        assertEquals("Copyright \u00a9 " + Calendar.getInstance().get(Calendar.YEAR) + " DorviFen Developers",
                description(about, "DorviFen"));
        assertEquals("1.0", description(about, "Version"));
        assertEquals("https://example.org/dorvifen", description(about, "Website"));
        assertEquals("OpenWeatherMap", description(about, "Weather data"));

        row(about, "Website").performClick();
        // The intent is read from the application's shadow, not the activity's.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.org/dorvifen", web.getDataString());
    }
}
