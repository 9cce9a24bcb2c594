/*
 * Checks that launching while system location is off shows a "Location required" dialog, and that
 * its two answers differ. Declining just closes it; accepting opens the system location settings.
 * Launches and answers go through the SettingsPanelUi helpers, and the shadowed application
 * records started activities so the test can see whether any was opened.
 */
package com.dorvifen;

import static com.dorvifen.ui.panel.SettingsPanelUi.answer;
import static com.dorvifen.ui.panel.SettingsPanelUi.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LocationPromptTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the latest dialog only while it is showing and its title reads "Location required";
     * otherwise it returns null, so a dismissed or unrelated dialog counts as no prompt.
     */
    private Dialog prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && "Location required".equals(((TextView) dialog.findViewById(R.id.title)).getText().toString())
                ? dialog : null;
    }

    @Test
    public void launcherStartedWithLocationOffAsksToTurnItOn() {
        Host.start();
        launch();
        assertNull(prompt());

        // The launch above ran with location on and asserted no prompt; switching it off here is
        // what makes the next launch ask.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        launch();
        Dialog dialog = prompt();
        answer(false);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        launch();
        answer(true);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
