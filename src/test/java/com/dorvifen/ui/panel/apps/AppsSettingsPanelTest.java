/*
 * Checks that the apps settings panel's title and grid-size options both change the stored
 * settings and relayout a live apps panel. The test installs twenty apps and opens the launcher
 * through AppsFixture helpers. It toggles single-line titles, then sets the grid size through the
 * two seek bars of a dialog. After each change it waits for the apps panel to show the new title
 * line count, row count, column count and page count.
 */
package com.dorvifen.ui.panel.apps;

import static com.dorvifen.AppsFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvifen.Host;
import com.dorvifen.LauncherActivity;
import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.ui.panel.AppsPanelView;
import com.dorvifen.ui.panelsupport.PanelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsSettingsPanelTest {

    @Test
    public void singleLineTitlesAndGridSizeRebuildTheAppsPanel() {
        Host.start();
        // Twenty apps, org.app10 to org.app29, fit the default 5 by 4 grid exactly, so the panel
        // first shows one page of 5 rows.
        for (int i = 10; i < 30; i++) {
            install("org.app" + i, "App " + i);
        }
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AppsPanelView apps = panel(activity, AppsPanelView.class, -1);
        await(() -> shownRows(apps).size() == 5);
        assertEquals(1, ((TextView) cell(apps, "App 10").findViewById(R.id.application_title)).getMaxLines());
        openPanelOfType(PanelType.APPS_SETTINGS.getCode());
        AppsSettingsPanel panel = panel(activity, AppsSettingsPanel.class, -1);

        findClickable(panel, str(R.string.settings_item_title_apps_panel_titles_single_line)).performClick();
        assertEquals(false, settings().getValue(Setting.APPS_TITLES_SINGLE_LINE));
        await(() -> ((TextView) cell(apps, "App 10").findViewById(R.id.application_title)).getMaxLines() == 2);

        findClickable(panel, str(R.string.settings_item_title_apps_panel_grid_size)).performClick();
        Dialog dialog = dialog();
        ViewGroup bars = (ViewGroup) dialog.findViewById(R.id.seekbar_holder);
        SeekBar rows = (SeekBar) bars.getChildAt(0).findViewById(R.id.seekbar);
        SeekBar columns = (SeekBar) bars.getChildAt(1).findViewById(R.id.seekbar);
        // Each bar's progress is the count minus 3, so 5 rows show as 2 and 4 columns as 1; a max
        // of 4 lets rows reach 7.
        assertEquals(4, rows.getMax());
        assertEquals(5 - 3, rows.getProgress());
        assertEquals(4 - 3, columns.getProgress());
        // Progress 0 and 3 mean 3 rows and 6 columns, which are stored once the dialog closes.
        rows.setProgress(0);
        columns.setProgress(3);
        dialog.dismiss();
        idleLong();
        assertEquals(3, settings().getValue(Setting.APPS_GRID_SIZE_ROWS));
        assertEquals(6, settings().getValue(Setting.APPS_GRID_SIZE_COLUMNS));
        // A 3 by 6 page holds 18 apps, so the 20 spill onto a second page, giving two indicator
        // dots; the first page's third row is App 22 to App 27.
        await(() -> shownRows(apps).size() == 3);
        List<List<String>> shown = shownRows(apps);
        for (List<String> row : shown) {
            assertEquals(6, row.size());
        }
        assertEquals(2, ((ViewGroup) apps.findViewById(R.id.page_indicator)).getChildCount());
        assertTrue(shown.get(2).contains("App 27"));
    }
}
