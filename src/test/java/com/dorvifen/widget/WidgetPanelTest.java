package com.dorvifen.widget;

import static com.dorvifen.ui.panel.SettingsPanelUi.choose;
import static com.dorvifen.ui.panel.SettingsPanelUi.launch;
import static com.dorvifen.ui.panel.SettingsPanelUi.menu;
import static com.dorvifen.ui.panel.SettingsPanelUi.settle;
import static com.dorvifen.ui.panel.SettingsPanelUi.shown;
import static com.dorvifen.ui.panel.SettingsPanelUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvifen.Host;
import com.dorvifen.LauncherActivity;
import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.Panel;
import com.dorvifen.ui.panel.WidgetPanelView;
import com.dorvifen.ui.panelsupport.PanelType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppWidgetHostShadow.class)
public class WidgetPanelTest {

    private LayoutStore store;
    private Panel panel;
    private LauncherActivity activity;

    @Before
    public void widgetPanel() {
        AppWidgetHostShadow.released.clear();
        ModuleRegistry registry = Host.start();
        store = (LayoutStore) registry.getModule(1);
        panel = store.createPanel(PanelType.WIDGET.getCode(), "Clock");
        store.appendPosition(panel.id);
    }

    private WidgetPanelView open() {
        activity = launch();
        activity.sendBroadcast(new Intent("com.dorvifen.1.5").putExtra("com.dorvifen.2._1", panel.id));
        settle();
        return shown(activity, WidgetPanelView.class);
    }

    private static AppWidgetProviderInfo provider(String name, int resizeMode, int minWidth, ComponentName configure) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example.widgets", "com.example.widgets." + name);
        info.minWidth = minWidth;
        info.minHeight = 20;
        info.resizeMode = resizeMode;
        info.configure = configure;
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addInstalledProvider(info);
        return info;
    }

    /** The host's widget picker: binds the launcher's id to the provider (null: the user cancels). */
    private int pick(AppWidgetProviderInfo info) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, request.intent.getAction());
        int id = request.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        Intent result = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        if (info != null) {
            shadowOf(AppWidgetManager.getInstance(activity)).bindAppWidgetId(id, info.provider);
        }
        shadowOf(activity).receiveResult(request.intent, info != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        settle();
        return id;
    }

    /** The widget ids released; "set" on an empty panel also releases the id -1 (none), which does not count. */
    private static List<Integer> released() {
        List<Integer> ids = new ArrayList<>(AppWidgetHostShadow.released);
        ids.removeIf(id -> id == -1);
        return ids;
    }

    private static AppWidgetHostView widget(WidgetPanelView panel) {
        AppWidgetHostView found = null;
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof AppWidgetHostView) {
                assertNull("one widget only", found);
                found = (AppWidgetHostView) panel.getChildAt(i);
            }
        }
        return found;
    }

    private static String message(View panel) {
        TextView message = (TextView) panel.findViewById(R.id.default_text_view);
        return message == null || message.getVisibility() != View.VISIBLE ? null : message.getText().toString();
    }

    private static List<String> menuItems(LauncherActivity activity) {
        View dialog = menu(activity).getWindow().getDecorView();
        List<String> items = new ArrayList<>();
        for (String item : new String[] {"Set widget", "Replace widget", "Remove widget"}) {
            if (text(dialog, item) != null) {
                items.add(item);
            }
        }
        return items;
    }

    @Test
    public void panelSetsConfiguresReplacesAndRemovesItsWidget() {
        ComponentName configure = new ComponentName("com.example.widgets", "com.example.widgets.Setup");
        AppWidgetProviderInfo clock = provider("Clock", 3, 40, configure), notes = provider("Notes", 3, 40, null);
        WidgetPanelView view = open();
        assertEquals("No widget set", message(view));
        assertEquals(List.of("Set widget"), menuItems(activity));

        choose("Set widget");
        int first = pick(clock);
        ShadowActivity.IntentForResult setup = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, setup.intent.getAction());
        assertEquals(configure, setup.intent.getComponent());
        assertEquals(first, setup.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertNull(widget(view));
        shadowOf(activity).receiveResult(setup.intent, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, first));
        settle();
        assertEquals(first, widget(view).getAppWidgetId());
        assertEquals(first, store.getSlotPosition(panel.id));
        assertNull(message(view));

        assertEquals(List.of("Replace widget", "Remove widget"), menuItems(activity));
        choose("Replace widget");
        int second = pick(notes);
        assertEquals(notes.provider, widget(view).getAppWidgetInfo().provider);
        assertEquals(second, store.getSlotPosition(panel.id));
        assertEquals(List.of(first), released());

        menuItems(activity);
        choose("Remove widget");
        assertNull(widget(view));
        assertEquals("No widget set", message(view));
        assertEquals(-1, store.getSlotPosition(panel.id));
        assertEquals(List.of(first, second), released());
        assertEquals(List.of("Set widget"), menuItems(activity));
    }

    @Test
    public void lostProviderOffersSetAgainAndCancelledPickReleasesTheId() {
        store.addSlot(panel.id, 77);
        WidgetPanelView view = open();
        assertEquals("Unable to load the widget", message(view));
        assertEquals(List.of("Set widget"), menuItems(activity));

        choose("Set widget");
        int id = pick(null);
        assertNull(widget(view));
        assertEquals(-1, store.getSlotPosition(panel.id));
        assertEquals(List.of(77, id), released());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void widgetSizeFollowsItsResizeMode() {
        WidgetPanelView view = open();
        int width = view.getWidth(), height = view.getHeight();
        assertTrue(width > 0 && height > 0);
        // {resizeMode, minWidth} -> width, height, gravity: a fixed side takes whole halves of the panel
        int[][] cases = {
                {0, 40, width / 2, height / 2, Gravity.CENTER},
                {0, width, width, height / 2, Gravity.CENTER},
                {1, 40, FrameLayout.LayoutParams.MATCH_PARENT, height / 2, Gravity.CENTER_VERTICAL},
                {2, 40, width / 2, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL},
                {3, 40, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, -1},
        };
        for (int i = 0; i < cases.length; i++) {
            int[] c = cases[i];
            menu(activity);
            choose(i == 0 ? "Set widget" : "Replace widget");
            pick(provider("W" + i, c[0], c[1], null));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) widget(view).getLayoutParams();
            assertEquals("width " + i, c[2], params.width);
            assertEquals("height " + i, c[3], params.height);
            assertEquals("gravity " + i, c[4], params.gravity);
        }
    }
}
