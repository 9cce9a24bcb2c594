/*
 * Checks the shortcuts panels of a launched LauncherActivity with AppsFixture helpers. Fake apps,
 * panels and their shortcuts go into the layout store before launch, and await then waits until a
 * panel's rows appear. The first test checks that shortcuts are sorted by label, that an empty
 * panel shows a message and that two different broadcasts make panels reload. The second goes
 * through the long-press chooser: adding to another panel, assigning double tap, uninstalling,
 * removing after a confirmation and hiding. Each test calls Host.start first, so it starts from a
 * fresh layout and settings.
 */
package com.dorvifen.ui.panel;

import static com.dorvifen.AppsFixture.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorvifen.Host;
import com.dorvifen.LauncherActivity;
import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.weather.model.Shortcut;
import com.dorvifen.data.weather.model.Panel;
import com.dorvifen.ui.panelsupport.PanelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShortcutsPanelTest {

    private static void addShortcut(Panel panel, String pkg) {
        // The shortcut's activity is the package name plus ".Main", the form the double-tap
        // assertion later expects.
        layout().addShortcut(new Shortcut(0, panel.id, pkg, pkg + ".Main"));
    }

    private static boolean showsEmptyMessage(View panel) {
        TextView message = (TextView) panel.findViewById(R.id.default_text_view);
        // True only when the default text view exists, is visible and shows the "no shortcuts"
        // string.
        return message != null && message.getVisibility() == View.VISIBLE
                && str(R.string.default_text_shortcuts_none).contentEquals(message.getText());
    }

    @Test
    public void shortcutsPanelShowsItsAppsSortedAndReloadsOnChanges() {
        Host.start();
        install("org.news", "News");
        install("org.maps", "Maps");
        install("org.radio", "Radio");
        // Both panels exist before launch, so the activity builds a view for each; only Work gets
        // shortcuts.
        Panel work = layout().createPanel(PanelType.SHORTCUTS.getCode(), "Work");
        Panel home = layout().createPanel(PanelType.SHORTCUTS.getCode(), "Home");
        addShortcut(work, "org.news");
        addShortcut(work, "org.maps");
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShortcutsPanel workPanel = panel(activity, ShortcutsPanel.class, work.id);
        ShortcutsPanel homePanel = panel(activity, ShortcutsPanel.class, home.id);
        openPanelById(work.id);
        // Rows appear only after loading, so the test polls instead of asserting immediately.
        await(() -> !shownRows(workPanel).isEmpty());

        // News was added before Maps, but the single row shows them sorted by label.
        assertEquals(asList(asList("Maps", "News")), shownRows(workPanel));
        assertTrue(!showsEmptyMessage(workPanel) && showsEmptyMessage(homePanel));

        addShortcut(home, "org.radio");
        // The test relies on this broadcast to make the Home panel pick up the new shortcut.
        app().sendBroadcast(new Intent("com.dorvifen.1.18"));
        await(() -> !shownRows(homePanel).isEmpty());
        assertEquals(asList(asList("Radio")), shownRows(homePanel));
        assertTrue(!showsEmptyMessage(homePanel));

        addShortcut(work, "org.radio");
        // A different broadcast makes the Work panel reload, and it ends with three labels.
        app().sendBroadcast(new Intent("com.dorvifen.1.16"));
        await(() -> shownLabels(workPanel).size() == 3);
    }

    @Test
    public void longPressHidesAddsToAnotherPanelRemovesAfterConfirmingAndMore() {
        Host.start();
        install("org.news", "News");
        install("org.maps", "Maps");
        Panel work = layout().createPanel(PanelType.SHORTCUTS.getCode(), "Work");
        Panel home = layout().createPanel(PanelType.SHORTCUTS.getCode(), "Home");
        addShortcut(work, "org.news");
        addShortcut(work, "org.maps");
        settings().setValue(Setting.DOUBLE_TAP_LAUNCH, true);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShortcutsPanel workPanel = panel(activity, ShortcutsPanel.class, work.id);
        ShortcutsPanel homePanel = panel(activity, ShortcutsPanel.class, home.id);
        openPanelById(work.id);
        await(() -> !shownRows(workPanel).isEmpty());

        cell(workPanel, "Maps").performLongClick();
        // The long-press chooser lists six actions in this order.
        assertEquals(asList(str(R.string.chooser_item_application_hide), str(R.string.chooser_item_application_add_to_panel),
                str(R.string.chooser_item_application_remove_from_panel),
                str(R.string.chooser_item_application_assign_double_tap), str(R.string.chooser_item_application_info),
                str(R.string.chooser_item_application_uninstall)), choices());
        choose(R.string.chooser_item_application_add_to_panel);
        // The only target offered is Home, not Work, which already holds the shortcut.
        assertEquals(asList("Home"), choices());
        choose("Home");
        await(() -> !shownRows(homePanel).isEmpty());
        assertEquals(asList(asList("Maps")), shownRows(homePanel));

        cell(workPanel, "Maps").performLongClick();
        choose(R.string.chooser_item_application_assign_double_tap);
        assertEquals("org.maps/org.maps.Main", settings().getValue(Setting.DOUBLE_TAP_LAUNCH_COMPONENT));
        cell(workPanel, "Maps").performLongClick();
        choose(R.string.chooser_item_application_uninstall);
        // Uninstall only starts the system delete activity.
        assertEquals(Intent.ACTION_DELETE, shadowOf(activity).getNextStartedActivity().getAction());

        cell(workPanel, "Maps").performLongClick();
        choose(R.string.chooser_item_application_remove_from_panel);
        // Choosing remove just opens a confirmation, so the store still holds both shortcuts until
        // "Yes" is chosen.
        assertEquals(2, layout().getShortcutsForPanel(work.id).size());
        choose(R.string.button_yes);
        await(() -> shownLabels(workPanel).size() == 1);
        assertEquals(asList(asList("News")), shownRows(workPanel));
        // Removal from Work leaves the copy that was added to Home.
        assertEquals(asList(asList("Maps")), shownRows(homePanel));

        cell(workPanel, "News").performLongClick();
        choose(R.string.chooser_item_application_hide);
        // Hiding records one hidden app, and the Work panel then shows no cells.
        assertEquals(1, layout().getHiddenApps().size());
        await(() -> shownLabels(workPanel).isEmpty());
    }
}
