/*
 * Drives the started launcher through PanelNavigationHelper by clicking top-bar icons, sending
 * broadcasts, pressing Back and Menu, and delivering Home intents. After each step it checks the
 * controller's currentPanel, the default and panel top bars, the title and the latest dialog. Each
 * test calls Host.start() and applies its settings before building the helper, because the
 * helper's constructor starts the activity. The helper steps and send() idle the main looper
 * afterwards so that broadcasts, dialogs and panel animations have finished before the assertions
 * run.
 */
package com.dorvifen.ui.panelsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvifen.Host;
import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.Panel;
import com.dorvifen.ui.dialogs.ChooserDialog;
import com.dorvifen.ui.launcher.LaunchDialog;
import com.dorvifen.ui.panel.AppsPanelView;
import com.dorvifen.ui.panel.BasePanelView;
import com.dorvifen.ui.panel.PanelsListView;
import com.dorvifen.ui.panel.calendar.CalendarPanel;
import com.dorvifen.util.DateFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** Panels reached through the bars, Back, the menus and Home on the started launcher. */
@RunWith(RobolectricTestRunner.class)
public class PanelNavigationTest {

    /**
     * Built anew in each test, and only after Host.start() and any settings changes, since its
     * constructor sets up the activity.
     */
    private PanelNavigationHelper h;

    /**
     * Adds the panel id as an int extra only when one is given. A null id sends the bare action,
     * which unknownPanelIdsOpenNothing uses to check that a missing id opens nothing. The
     * one-second idle lets the receiver and any panel animation finish.
     */
    private void send(String action, Integer panelId) {
        Intent intent = new Intent(action);
        if (panelId != null) {
            intent.putExtra("com.dorvifen.2._1", panelId.intValue());
        }
        h.activity.sendBroadcast(intent);
        PanelNavigationHelper.idle(1000);
    }

    /**
     * Sends a full down/up pair as a real key press would. Its idle is shorter than the ones
     * click() and back() use, because only a dialog has to show.
     */
    private void menuKey() {
        h.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        h.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        PanelNavigationHelper.idle(100);
    }

    @Test
    public void bottomBarIconsOpenPanelsWithTheirTitles() throws Exception {
        // The layout store is module 1 of the started host, so the panel has to be added after
        // Host.start() and before the helper starts the activity. That panel's name is the "My
        // apps" title expected after the right icon.
        Host.start();
        ((LayoutStore) ModuleRegistry.getInstance().getModule(1)).addPanel(new Panel(1, PanelType.ALL_APPS.getCode(), "My apps"));
        h = new PanelNavigationHelper();
        View defaultBar = h.activity.findViewById(R.id.bar_top_default);
        View panelBar = h.activity.findViewById(R.id.bar_top_panel);

        h.click(R.id.icon_left);
        BasePanelView list = h.panels.currentPanel;
        assertTrue(list instanceof PanelsListView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertSame(h.activity.findViewById(R.id.panel_container), list.getParent());
        assertEquals("Panels", h.title());
        assertEquals(View.VISIBLE, panelBar.getVisibility());
        assertEquals(View.INVISIBLE, defaultBar.getVisibility());

        h.click(R.id.icon_right);
        BasePanelView apps = h.panels.currentPanel;
        assertTrue(apps instanceof AppsPanelView);
        assertEquals(View.VISIBLE, apps.getVisibility());
        // Opening another panel takes the previous one out of the container instead of only hiding
        // it.
        assertNull(list.getParent());
        assertEquals("My apps", h.title());

        // Home's close-all broadcast: the date/temperature bar comes back
        send("com.dorvifen.1.9", null);
        assertNull(h.panels.currentPanel);
        // Closing all panels keeps the apps view object but leaves it invisible, and currentPanel
        // becomes null.
        assertEquals(View.INVISIBLE, apps.getVisibility());
        assertEquals(View.VISIBLE, defaultBar.getVisibility());
        assertEquals(View.INVISIBLE, panelBar.getVisibility());
        // The expected text is built from the stored top-bar date format (settings are module 0)
        // and the current time.
        String format = (String) ((SettingsStore) ModuleRegistry.getInstance().getModule(0)).getValue(Setting.TOP_BAR_DATE_FORMAT);
        assertEquals(DateFormatter.format(new Date(), format),
                ((TextView) h.activity.findViewById(R.id.right_text)).getText().toString());
    }

    @Test
    public void backFollowsTheHistoryWithRepeatedPanelsThenCloses() throws Exception {
        Host.start();
        h = new PanelNavigationHelper();
        // Two clicks on the left icon in a row give one history entry. Tracing the Backs below
        // from the apps panel gives list, apps, list, then closed, so the history holds list,
        // apps, list, apps.
        h.click(R.id.icon_left);
        h.click(R.id.icon_left);
        h.click(R.id.icon_right);
        h.click(R.id.icon_left);
        h.click(R.id.icon_right);

        h.back();
        assertTrue(h.panels.currentPanel instanceof PanelsListView);
        assertEquals("Panels", h.title());
        h.back();
        assertTrue(h.panels.currentPanel instanceof AppsPanelView);
        h.back();
        assertTrue(h.panels.currentPanel instanceof PanelsListView);
        h.back();
        assertNull(h.panels.currentPanel);
        assertEquals(View.VISIBLE, h.activity.findViewById(R.id.bar_top_default).getVisibility());
        // Back with nothing open changes nothing, and the icons still open panels afterwards.
        h.back();
        assertNull(h.panels.currentPanel);
        h.click(R.id.icon_right);
        assertTrue(h.panels.currentPanel instanceof AppsPanelView);
    }

    @Test
    public void currentPanelMenuOpensFromButtonAndMenuKey() throws Exception {
        Host.start();
        h = new PanelNavigationHelper();
        h.click(R.id.icon_right);
        ViewGroup buttons = (ViewGroup) h.activity.findViewById(R.id.buttons);
        // The apps panel's button row holds a single menu button, and it is enabled.
        assertEquals(1, buttons.getChildCount());
        assertTrue(buttons.getChildAt(0).isEnabled());

        menuKey();
        Dialog byKey = ShadowDialog.getLatestDialog();
        assertTrue(byKey instanceof ChooserDialog && byKey.isShowing());
        assertEquals("All apps", ((TextView) byKey.findViewById(R.id.title)).getText().toString());
        byKey.dismiss();

        buttons.getChildAt(0).performClick();
        PanelNavigationHelper.idle(100);
        Dialog byButton = ShadowDialog.getLatestDialog();
        // The button builds a new dialog instead of reshowing the one dismissed above.
        assertNotSame(byKey, byButton);
        assertEquals("All apps", ((TextView) byButton.findViewById(R.id.title)).getText().toString());
        // the apps panel's "Settings" item opens the apps settings panel
        ((ViewGroup) byButton.findViewById(R.id.items_holder)).getChildAt(2).performClick();
        PanelNavigationHelper.idle(1000);
        // Choosing the item dismisses the menu as well as switching the panel.
        assertFalse(byButton.isShowing());
        assertEquals(PanelType.APPS_SETTINGS.getCode(), h.panels.currentPanel.getType());

        // the settings and about panels have no menu
        for (PanelType type : new PanelType[] {PanelType.SETTINGS, PanelType.ABOUT}) {
            // This action carries a panel type code under a second extra key and opens the panel
            // of that type. send() is not used because it only puts an id extra.
            h.activity.sendBroadcast(new Intent("com.dorvifen.1.6").putExtra("com.dorvifen.2._2", type.getCode()));
            PanelNavigationHelper.idle(1000);
            assertEquals(type.getCode(), h.panels.currentPanel.getType());
            assertEquals(1, buttons.getChildCount());
            assertFalse(buttons.getChildAt(0).isEnabled());
            menuKey();
            // With the button disabled, the Menu key shows no new dialog, so the latest dialog is
            // still the one from the button.
            assertSame(byButton, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void homeClosesDialogsThenOpensAppSearch() throws Exception {
        Host.start();
        h = new PanelNavigationHelper();
        h.click(R.id.icon_right);
        menuKey();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());

        // A MAIN intent to the running activity acts as Home. The first one only dismisses the
        // open menu and closes the panel; the unchanged latest dialog shows that it opens nothing
        // new.
        h.controller.newIntent(new Intent(Intent.ACTION_MAIN));
        PanelNavigationHelper.idle(1000);
        assertFalse(menu.isShowing());
        assertNull(h.panels.currentPanel);
        assertSame(menu, ShadowDialog.getLatestDialog());

        KeyguardManager keyguard = (KeyguardManager) h.activity.getSystemService(Context.KEYGUARD_SERVICE);
        // With the keyguard in restricted input mode, another Home still opens no dialog.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        h.controller.newIntent(new Intent(Intent.ACTION_MAIN));
        PanelNavigationHelper.idle(1000);
        assertSame(menu, ShadowDialog.getLatestDialog());

        shadowOf(keyguard).setinRestrictedInputMode(false);
        // With the keyguard off and nothing left open, Home now shows the LaunchDialog.
        h.controller.newIntent(new Intent(Intent.ACTION_MAIN));
        PanelNavigationHelper.idle(1000);
        Dialog search = ShadowDialog.getLatestDialog();
        assertTrue(search instanceof LaunchDialog && search.isShowing());
    }

    @Test
    public void unknownPanelIdsOpenNothing() throws Exception {
        Host.start();
        SettingsStore settings = (SettingsStore) ModuleRegistry.getInstance().getModule(0);
        // Id 99 goes to the left-edge swipe and to the double-tap launch before the helper starts
        // the activity.
        settings.setValue(Setting.PANEL_SWIPE_LEFT, 99);
        settings.setValue(Setting.DOUBLE_TAP_LAUNCH, true);
        settings.setValue(Setting.DOUBLE_TAP_LAUNCH_TYPE, 1);
        settings.setValue(Setting.DOUBLE_TAP_LAUNCH_PANEL_ID, "99");
        h = new PanelNavigationHelper();

        // Each route tries to open panel 99 or no panel: a broadcast with id 99, one with no id, a
        // left-edge slow drag, and a double tap whose taps start 150 ms apart (a 50 ms press plus
        // a 100 ms gap).
        send("com.dorvifen.1.5", 99);
        send("com.dorvifen.1.5", null);
        h.slowDrag(2, 100, 300, 100);
        h.tap(100, 100);
        PanelNavigationHelper.idle(100);
        h.tap(100, 100);
        PanelNavigationHelper.idle(1000);
        assertNull(h.panels.currentPanel);
        // The swipe leaves no panel pending either.
        assertNull(h.panels.pendingPanel);
        assertEquals(View.VISIBLE, h.activity.findViewById(R.id.bar_top_default).getVisibility());

        // The same broadcast with a known id still opens a panel; id 3 gives the calendar.
        send("com.dorvifen.1.5", 3);
        assertTrue(h.panels.currentPanel instanceof CalendarPanel);
        assertEquals("Calendar", h.title());
    }
}
