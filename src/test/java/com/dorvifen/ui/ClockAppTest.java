/*
 * Checks through Robolectric how taps on the top bar's date text choose a clock app and then
 * launch it. On the first tap with nothing stored, a chooser opens. The pick is saved under
 * TOP_BAR_CLOCK_APP as a package/class string, and later taps start that component without asking.
 * Both tests build the same two-app launcher with launcherWithClocks, and the AppsFixture helpers
 * read and click the latest dialog. Picking None stores an empty string, which is not the same as
 * no value: taps then do nothing, and the chooser opens again only from the settings panel item.
 */
package com.dorvifen.ui;

import static com.dorvifen.AppsFixture.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dorvifen.Host;
import com.dorvifen.LauncherActivity;
import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.ui.panel.SettingsPanel;
import com.dorvifen.ui.panelsupport.PanelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ClockAppTest {

    /**
     * Installs both apps after starting the host and before the activity is built, so the chooser
     * lists Alarm and Clock.
     */
    private static LauncherActivity launcherWithClocks() {
        Host.start();
        install("org.clock", "Clock");
        install("org.alarm", "Alarm");
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    private static void tapDate(Activity activity) {
        activity.findViewById(R.id.right_text).performClick();
    }

    /**
     * Reads the typeface of the dialog entry whose text is choice. A null typeface counts as not
     * bold, and only the BOLD bit is tested, so a bold-italic face also counts.
     */
    private static boolean isBold(String choice) {
        Typeface face = ((TextView) findClickable(dialog().getWindow().getDecorView(), choice)).getTypeface();
        return face != null && (face.getStyle() & Typeface.BOLD) != 0;
    }

    @Test
    public void firstDateTapAsksForTheClockAppThenLaunchesIt() {
        LauncherActivity activity = launcherWithClocks();
        tapDate(activity);
        // The chooser opens asynchronously, so the test waits for a dialog before reading its
        // items. None comes first, then the apps by label.
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(asList(str(R.string.none), "Alarm", "Clock"), choices());

        choose("Clock");
        // org.clock with class org.clock.Main is stored as org.clock/org.clock.Main. The second
        // tap reads this value back and starts that component directly.
        assertEquals("org.clock/org.clock.Main", settings().getValue(Setting.TOP_BAR_CLOCK_APP));
        tapDate(activity);
        assertEquals(new ComponentName("org.clock", "org.clock.Main"),
                shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void noneStopsTheChooserAndTheSettingsItemShowsTheCurrentChoice() {
        LauncherActivity activity = launcherWithClocks();
        tapDate(activity);
        await(() -> ShadowDialog.getLatestDialog() != null);
        choose(R.string.none);
        // hasValue separates an explicit None, stored as "", from a setting never written; only
        // the unwritten state made the first tap open the chooser.
        assertTrue(settings().hasValue(Setting.TOP_BAR_CLOCK_APP));
        assertEquals("", settings().getValue(Setting.TOP_BAR_CLOCK_APP));
        // The test counts shown dialogs because the latest dialog stays the old chooser. An
        // unchanged count plus no started activity shows that a tap after None does nothing.
        int shown = ShadowDialog.getShownDialogs().size();
        tapDate(activity);
        idleLong();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(activity).getNextStartedActivity());

        openPanelOfType(PanelType.SETTINGS.getCode());
        View settingsPanel = panel(activity, SettingsPanel.class, -1);
        findClickable(settingsPanel, str(R.string.settings_item_title_top_bar_clock_app)).performClick();
        // The settings item opens the chooser even though None suppresses it on the date text.
        await(() -> ShadowDialog.getShownDialogs().size() > shown);
        assertEquals(asList(str(R.string.none), "Alarm", "Clock"), choices());
        // The stored choice is drawn bold; here None is marked, because "" was saved.
        assertTrue(isBold(str(R.string.none)) && !isBold("Alarm"));
        choose("Alarm");
        assertEquals("org.alarm/org.alarm.Main", settings().getValue(Setting.TOP_BAR_CLOCK_APP));

        findClickable(settingsPanel, str(R.string.settings_item_title_top_bar_clock_app)).performClick();
        // The threshold is shown + 1 because the previous settings chooser already raised the
        // count by one. Now Alarm, the stored choice, is the bold entry.
        await(() -> ShadowDialog.getShownDialogs().size() > shown + 1);
        assertTrue(isBold("Alarm") && !isBold("Clock"));
    }
}
