/*
 * Checks the search dialog that a home intent opens in the running launcher. pressHome delivers
 * ACTION_MAIN and returns the dialog that appears, and matches types a query and reads the labels
 * of the result rows. Results are label-prefix matches that ignore case, sorted without regard to
 * case. Tapping a row, or pressing the keyboard's Done action, starts that app and closes the
 * dialog. Each later home press opens a fresh dialog.
 */
package com.dorvifen.ui.launcher;

import static com.dorvifen.AppsFixture.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvifen.Host;
import com.dorvifen.LauncherActivity;
import com.dorvifen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchDialogTest {

    /**
     * Delivers ACTION_MAIN to the running launcher, as a home press does, then idles and returns
     * the newest dialog as a LaunchDialog.
     */
    private static LaunchDialog pressHome(ActivityController<LauncherActivity> launcher) {
        launcher.newIntent(new Intent(Intent.ACTION_MAIN));
        idleLong();
        return (LaunchDialog) dialog();
    }

    /**
     * Reads the rows straight after setText, so a result list that loads asynchronously can be
     * empty on the first call. That is why the first query in each dialog is wrapped in await.
     */
    private static List<String> matches(LaunchDialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.search_edit_text)).setText(text);
        ViewGroup holder = (ViewGroup) dialog.findViewById(R.id.applications_holder);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < holder.getChildCount(); i++) {
            labels.add(((TextView) holder.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    @Test
    public void homeOpensSearchThatMatchesLabelPrefixesAndLaunches() {
        Host.start();
        install("org.camera", "Camera");
        install("org.calendar", "Calendar");
        install("org.calc", "calculator");
        install("org.maps", "Maps");
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        LaunchDialog dialog = pressHome(launcher);
        await(() -> matches(dialog, "ca").size() == 3);

        // "ca" matches three labels whatever their case, and they are listed as calculator,
        // Calendar, Camera, ignoring case.
        assertEquals(asList("calculator", "Calendar", "Camera"), matches(dialog, "ca"));
        assertEquals(asList("Camera"), matches(dialog, "CAM"));
        // "era" occurs inside Camera but not at its start, so nothing matches. A blank or empty
        // query also shows no rows.
        assertEquals(asList(), matches(dialog, "era"));
        assertEquals(asList(), matches(dialog, "  "));
        assertEquals(asList(), matches(dialog, ""));

        // Filtering first makes Maps a row that can be clicked.
        matches(dialog, "ma");
        findClickable(dialog.findViewById(R.id.applications_holder), "Maps").performClick();
        assertEquals(new ComponentName("org.maps", "org.maps.Main"),
                shadowOf(launcher.get()).getNextStartedActivity().getComponent());
        assertFalse(dialog.isShowing());

        LaunchDialog again = pressHome(launcher);
        // The closed dialog is not reused; a new one is created and shown.
        assertTrue(again != dialog && again.isShowing());
        await(() -> matches(again, "cal").size() == 2);
        ((EditText) again.findViewById(R.id.search_edit_text)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(new ComponentName("org.calc", "org.calc.Main"),
                shadowOf(launcher.get()).getNextStartedActivity().getComponent());
        assertFalse(again.isShowing());
    }
}
