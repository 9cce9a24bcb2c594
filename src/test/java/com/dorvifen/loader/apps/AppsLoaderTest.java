/*
 * Checks that the apps panel of LauncherActivity follows package broadcasts. An added package
 * appears, a removal marked as replacing asks for no reload, and a real removal drops the app and
 * prunes its shortcuts and hidden-app entries. Apps are installed through the AppsFixture helpers,
 * and the test waits with await until the panel's shown rows reach each expected state.
 */
package com.dorvifen.loader.apps;

import static com.dorvifen.AppsFixture.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.dorvifen.Host;
import com.dorvifen.LauncherActivity;
import com.dorvifen.data.weather.model.Shortcut;
import com.dorvifen.data.weather.model.HiddenApp;
import com.dorvifen.data.weather.model.Panel;
import com.dorvifen.ui.panel.AppsPanelView;
import com.dorvifen.ui.panelsupport.PanelType;
import com.dorvifen.util.ObjectList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppsLoaderTest {

    private static void packageBroadcast(String action, String pkg, boolean replacing) {
        // The package is passed as a package: URI with EXTRA_REPLACING set, the form the system
        // uses for package broadcasts.
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        app().sendBroadcast(intent);
    }

    private static int reloadsAsked() {
        // Counts every broadcast sent with this action, so comparing the count before and after an
        // event shows whether a reload was asked for.
        return Collections.frequency(sentActions(), "com.dorvifen.1.16");
    }

    @Test
    public void packageChangesReloadTheAppPanelsAndPruneWhatIsGone() {
        Host.start();
        install("org.maps", "Maps");
        install("org.news", "News");
        Panel work = layout().createPanel(PanelType.SHORTCUTS.getCode(), "Work");
        layout().addShortcut(new Shortcut(0, work.id, "org.news", "org.news.Main"));
        layout().addShortcut(new Shortcut(0, work.id, "org.maps", "org.maps.Main"));
        layout().addHiddenApp("org.news", "org.news.Other");
        layout().addHiddenApp("org.maps", "org.maps.Main");
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AppsPanelView panel = panel(activity, AppsPanelView.class, -1);
        await(() -> !shownRows(panel).isEmpty());
        // Maps is hidden, so only News shows. The hidden entry for org.news.Other is gone after
        // the first load, leaving one entry.
        assertEquals(asList(asList("News")), shownRows(panel));
        assertEquals(1, layout().getHiddenApps().size());

        install("org.radio", "Radio");
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "org.radio", false);
        await(() -> shownLabels(panel).size() == 2);
        assertEquals(asList(asList("News", "Radio")), shownRows(panel));

        int reloads = reloadsAsked();
        // A removal marked as replacing must not ask for a reload; the count is compared again
        // after idleLong.
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "org.news", true);
        idleLong();
        assertEquals(reloads, reloadsAsked());

        // Uninstalling first lets the reload see the package gone and prune News's shortcut and
        // hidden entry, leaving only the Maps ones.
        uninstall("org.news");
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "org.news", false);
        await(() -> shownLabels(panel).equals(asList("Radio")));
        assertEquals(asList(asList("Radio")), shownRows(panel));
        ObjectList shortcuts = layout().getShortcutsForPanel(work.id);
        assertEquals(1, shortcuts.size());
        assertEquals("org.maps", ((Shortcut) shortcuts.get(0)).packageName);
        ObjectList hiddenApps = layout().getHiddenApps();
        assertEquals(1, hiddenApps.size());
        assertEquals("org.maps", ((HiddenApp) hiddenApps.get(0)).packageName);
    }
}
