/*
 * Checks the all-apps panel, which the bottom bar's right icon opens. The panel pages installed
 * apps by the rows and columns settings, sorts them by label ignoring case, and leaves out hidden
 * apps unless APPS_SHOW_HIDDEN is on. In that case the hidden apps are drawn at alpha 0.6.
 * Long-pressing an app opens a chooser whose items depend on settings, on the package and on the
 * existing shortcuts panels. A broadcast opens a panel menu for managing apps, toggling hidden
 * apps and opening the apps settings panel. The tests share the AppsFixture helpers, which install
 * apps, read dialog choices and find grid cells.
 */
package com.dorvifen.ui.panel;

import static com.dorvifen.AppsFixture.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.dorvifen.Host;
import com.dorvifen.LauncherActivity;
import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.weather.model.Shortcut;
import com.dorvifen.data.weather.model.Panel;
import com.dorvifen.ui.panel.apps.AppsSettingsPanel;
import com.dorvifen.ui.panelsupport.PanelType;
import com.dorvifen.ui.widget.CyclicPagerAdapter;
import com.dorvifen.ui.widget.PageIndicator;
import com.dorvifen.ui.widget.PageIndicatorChangeListener;
import com.dorvifen.ui.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class AppsPanelTest {

    /**
     * Opens the panel and waits until the grid has rows, because the app list loads
     * asynchronously.
     */
    private static AppsPanelView openAllApps(LauncherActivity activity) {
        activity.findViewById(R.id.icon_right).performClick();
        idleLong();
        AppsPanelView panel = panel(activity, AppsPanelView.class, -1);
        await(() -> !shownRows(panel).isEmpty());
        return panel;
    }

    private static ViewPager pager(AppsPanelView panel) {
        return (ViewPager) panel.findViewById(R.id.view_pager);
    }

    @Test
    public void allAppsShowsSortedPagesWithoutLauncherOrHiddenAndLaunchesOnTap() {
        Host.start();
        // Enabling the launcher's own component lets the next assertion show that the launcher is
        // still not listed.
        app().getPackageManager().setComponentEnabledSetting(new ComponentName(app(), LauncherActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        settings().setValue(Setting.APPS_GRID_SIZE_ROWS, 3);
        settings().setValue(Setting.APPS_GRID_SIZE_COLUMNS, 2);
        for (String label : asList("golf", "Echo", "alpha", "Delta", "charlie", "Bravo", "Foxtrot", "Hotel")) {
            install("org." + label.toLowerCase(), label);
        }
        layout().addHiddenApp("org.hotel", "org.hotel.Main");
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AppsPanelView panel = openAllApps(activity);

        // Eight apps minus the hidden Hotel leaves seven. With 3 rows × 2 columns, six fit on a
        // page, which gives two pages and one indicator dot each.
        assertEquals(asList(asList("alpha", "Bravo"), asList("charlie", "Delta"), asList("Echo", "Foxtrot")), shownRows(panel));
        assertEquals(2, ((ViewGroup) panel.findViewById(R.id.page_indicator)).getChildCount());
        assertEquals(0, selectedDot(panel));
        pager(panel).setCurrentItem(1, false);
        idleLong();
        // The second page holds only the seventh app, golf.
        assertEquals(asList(asList("golf")), shownRows(panel));
        assertEquals(1, selectedDot(panel));

        cell(panel, "golf").performClick();
        assertEquals(new ComponentName("org.golf", "org.golf.Main"),
                shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void infinitePagingIndicatorFollowsPagerAndShownHiddenAppsAreDimmed() {
        Host.start();
        settings().setValue(Setting.INFINITE_PAGING, true);
        settings().setValue(Setting.APPS_SHOW_HIDDEN, true);
        settings().setValue(Setting.APPS_GRID_SIZE_ROWS, 3);
        settings().setValue(Setting.APPS_GRID_SIZE_COLUMNS, 3);
        for (int i = 0; i < 10; i++) {
            install("org.app" + i, "App " + i);
        }
        layout().addHiddenApp("org.app4", "org.app4.Main");
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AppsPanelView panel = openAllApps(activity);

        // The cyclic pager starts at a large item index, so that it can page backwards from the
        // first page.
        int start = pager(panel).getCurrentItem();
        assertTrue(start > 1000);
        assertEquals(0, selectedDot(panel));
        assertEquals(asList("App 0", "App 1", "App 2"), shownRows(panel).get(0));
        // App 4 is hidden but shown because APPS_SHOW_HIDDEN is on, so it is drawn at 0.6 alpha.
        // Visible apps stay at 1.
        assertEquals(0.6f, cell(panel, "App 4").getAlpha(), 0.001f);
        assertEquals(1f, cell(panel, "App 3").getAlpha(), 0.001f);

        // Ten apps at nine per page make two pages, so item start + 1 is the second page and holds
        // only App 9.
        pager(panel).setCurrentItem(start + 1, false);
        idleLong();
        assertEquals(1, selectedDot(panel));
        // A separate listener is built on the same pager, adapter and indicator so that a
        // half-page scroll offset can be fed in directly.
        new PageIndicatorChangeListener(pager(panel), (CyclicPagerAdapter) pager(panel).getAdapter(),
                (PageIndicator) panel.findViewById(R.id.page_indicator)).onPageScrolled(start + 1, 0.5f, 0);
        assertEquals("halfway to the next page", 1, selectedDot(panel));
        assertEquals(asList(asList("App 9")), shownRows(panel));
        // Item start + 2 wraps back to the first page and its dot.
        pager(panel).setCurrentItem(start + 2, false);
        idleLong();
        assertEquals(0, selectedDot(panel));
        assertEquals(asList("App 0", "App 1", "App 2"), shownRows(panel).get(0));
    }

    @Test
    public void longPressOffersTheActionsThatApplyAndRunsThem() {
        Host.start();
        settings().setValue(Setting.DOUBLE_TAP_LAUNCH, true);
        Panel work = layout().createPanel(PanelType.SHORTCUTS.getCode(), "Work");
        install("org.maps", "Maps");
        install("org.phone", "Phone", true);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AppsPanelView panel = openAllApps(activity);
        String hide = str(R.string.chooser_item_application_hide);
        String add = str(R.string.chooser_item_application_add_to_panel);
        String doubleTap = str(R.string.chooser_item_application_assign_double_tap);
        String info = str(R.string.chooser_item_application_info);
        String uninstall = str(R.string.chooser_item_application_uninstall);

        // Maps gets every action. Phone, installed with the extra true argument, gets no uninstall
        // item.
        cell(panel, "Maps").performLongClick();
        assertEquals(asList(hide, add, doubleTap, info, uninstall), choices());
        cell(panel, "Phone").performLongClick();
        assertEquals(asList(hide, add, doubleTap, info), choices());

        choose(doubleTap);
        // An app chosen for double tap is stored as type 2 with its package/class string; the
        // panels list stores type 1 for a panel.
        assertEquals(2, settings().getValue(Setting.DOUBLE_TAP_LAUNCH_TYPE));
        assertEquals("org.phone/org.phone.Main", settings().getValue(Setting.DOUBLE_TAP_LAUNCH_COMPONENT));

        cell(panel, "Maps").performLongClick();
        choose(info);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals(Uri.parse("package:org.maps"), details.getData());
        cell(panel, "Maps").performLongClick();
        choose(uninstall);
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:org.maps"), delete.getData());

        // The first add puts Maps in Work. The second add of the same app asks for confirmation,
        // and the count stays 1 until Yes is chosen, which makes a second shortcut. After the add,
        // the test checks that the action com.dorvifen.1.18 was sent.
        cell(panel, "Maps").performLongClick();
        choose(add);
        assertEquals(asList("Work"), choices());
        choose("Work");
        assertEquals(1, layout().getShortcutsForPanel(work.id).size());
        cell(panel, "Maps").performLongClick();
        choose(add);
        choose("Work");
        assertEquals(1, layout().getShortcutsForPanel(work.id).size());
        choose(R.string.button_yes);
        assertEquals(2, layout().getShortcutsForPanel(work.id).size());
        assertEquals("org.maps", ((Shortcut) layout().getShortcutsForPanel(work.id).get(1)).packageName);
        assertTrue(sentActions().contains("com.dorvifen.1.18"));

        // With double tap off and no shortcuts panel left, only hide, info and uninstall remain.
        settings().setValue(Setting.DOUBLE_TAP_LAUNCH, false);
        layout().removePanel(work.id);
        cell(panel, "Maps").performLongClick();
        assertEquals(asList(hide, info, uninstall), choices());
    }

    @Test
    public void hideUnhideAndTheMenuTogglingHiddenAppsManagingAppsAndOpeningSettings() {
        Host.start();
        install("org.maps", "Maps");
        install("org.news", "News");
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AppsPanelView panel = openAllApps(activity);
        // Sends the action com.dorvifen.1.10 and idles the main looper; the choices read next show
        // that the panel menu has opened.
        Runnable menu = () -> {
            app().sendBroadcast(new Intent("com.dorvifen.1.10"));
            shadowOf(Looper.getMainLooper()).idle();
        };

        cell(panel, "Maps").performLongClick();
        // Hiding saves Maps as a hidden app and drops it from the grid once the list refreshes.
        // The test also checks that the action com.dorvifen.1.16 was sent.
        choose(R.string.chooser_item_application_hide);
        await(() -> shownLabels(panel).equals(asList("News")));
        assertEquals(asList("News"), shownLabels(panel));
        assertEquals(1, layout().getHiddenApps().size());
        assertTrue(sentActions().contains("com.dorvifen.1.16"));

        menu.run();
        assertEquals(asList(str(R.string.chooser_item_manage_apps), str(R.string.chooser_item_show_hidden_apps),
                str(R.string.chooser_item_settings)), choices());
        choose(R.string.chooser_item_manage_apps);
        assertEquals("android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
        menu.run();
        // Turning on show-hidden brings Maps back, dimmed.
        choose(R.string.chooser_item_show_hidden_apps);
        assertEquals(true, settings().getValue(Setting.APPS_SHOW_HIDDEN));
        await(() -> shownLabels(panel).size() == 2);
        assertEquals(0.6f, cell(panel, "Maps").getAlpha(), 0.001f);

        cell(panel, "Maps").performLongClick();
        // Unhide clears the stored entry and restores full alpha; hiding Maps again dims it
        // without removing it while hidden apps are shown.
        choose(R.string.chooser_item_application_unhide);
        assertEquals(0, layout().getHiddenApps().size());
        await(() -> cell(panel, "Maps").getAlpha() == 1f);
        assertEquals(1f, cell(panel, "Maps").getAlpha(), 0.001f);
        cell(panel, "Maps").performLongClick();
        choose(R.string.chooser_item_application_hide);
        await(() -> cell(panel, "Maps").getAlpha() < 1f);
        assertEquals(0.6f, cell(panel, "Maps").getAlpha(), 0.001f);

        menu.run();
        // While hidden apps are shown, the menu offers the hide item in place of the show item.
        choose(R.string.chooser_item_hide_hidden_apps);
        assertEquals(false, settings().getValue(Setting.APPS_SHOW_HIDDEN));
        await(() -> shownLabels(panel).equals(asList("News")));
        menu.run();
        // The settings item replaces this panel with the apps settings panel.
        choose(R.string.chooser_item_settings);
        idleLong();
        assertTrue(panel(activity, AppsSettingsPanel.class, -1).isShown());
        assertFalse(panel.isShown());
    }
}
