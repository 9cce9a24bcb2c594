/*
 * Two start-up tests. The first boots the registry and builds the activity. It checks the top
 * bar's date text and icons, that apps, calendar and weather panels exist but are hidden, and that
 * stored positions run 0, 1, 2… over existing panels. It also requires at least ten receivers for
 * the app's own actions, each registered not exported. The second clears the registry singleton
 * and runs the application's onCreate. It then expects the launcher activity disabled and the
 * registry present but without modules.
 */
package com.dorvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.Panel;
import com.dorvifen.data.weather.model.Position;
import com.dorvifen.ui.panel.AppsPanelView;
import com.dorvifen.ui.panel.calendar.CalendarPanel;
import com.dorvifen.ui.panel.weather.WeatherPanel;
import com.dorvifen.util.DateFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @Test
    public void launcherStartsWithBarsAndHiddenSwipePanels() {
        ModuleRegistry registry = Host.start();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Host.idle();

        // The stored top-bar date pattern, applied to the current time, must equal the right-hand
        // text.
        String format = (String) ((SettingsStore) registry.getModule(0)).getValue(Setting.TOP_BAR_DATE_FORMAT);
        assertEquals(DateFormatter.format(new Date(), format),
                ((TextView) activity.findViewById(R.id.right_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_left).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_right).getVisibility());

        ViewGroup container = (ViewGroup) activity.findViewById(R.id.panel_container);
        boolean apps = false, calendar = false, weather = false;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Hidden means anything but VISIBLE, so INVISIBLE and GONE both pass.
            assertTrue(child.getVisibility() != View.VISIBLE);
            apps |= child instanceof AppsPanelView;
            calendar |= child instanceof CalendarPanel;
            weather |= child instanceof WeatherPanel;
        }
        assertTrue(apps && calendar && weather);

        LayoutStore store = (LayoutStore) registry.getModule(1);
        List<Panel> panels = store.getPanels();
        List positions = store.getPositions();
        assertFalse(positions.isEmpty());
        for (int i = 0; i < positions.size(); i++) {
            Position position = (Position) positions.get(i);
            // Position i must carry index i, so the list is a gap-free 0..n-1 sequence in list
            // order.
            assertEquals(i, position.index);
            assertNotNull(store.getPanel(position.panelId));
        }
        // Panels may outnumber positions, so some panels need not be placed.
        assertTrue(panels.size() >= positions.size());

        // the app's own actions reach no receiver from another app
        int own = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Only a filter's first action is checked. The flag test masks RECEIVER_NOT_EXPORTED
            // out of the registration flags.
            if (receiver.intentFilter.getAction(0).startsWith("com.dorvifen.")) {
                own++;
                assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags & Context.RECEIVER_NOT_EXPORTED);
            }
        }
        assertTrue(own >= 10);
    }

    @Test
    public void identityGateDisablesLauncherWithPlainNames() throws Exception {
        // The singleton is cleared by reflection so the onCreate below builds the registry anew
        // instead of reusing an earlier test's.
        Field instance = ModuleRegistry.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DorviFen app = (DorviFen) RuntimeEnvironment.getApplication();
        app.onCreate();

        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(
                new ComponentName(app, LauncherActivity.class)));
        Field modules = ModuleRegistry.class.getDeclaredField("modules");
        modules.setAccessible(true);
        // A null modules field shows no modules were loaded, even though getInstance still returns
        // a registry.
        assertNull(modules.get(ModuleRegistry.getInstance()));
        assertNotNull(ModuleRegistry.getInstance());
    }
}
