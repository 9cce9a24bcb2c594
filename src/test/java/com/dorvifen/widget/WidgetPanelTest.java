/*
 * Exercises the widget panel through its panel menu, acting as the system's widget picker and
 * configure activities by answering the activity's result requests by hand. AppWidgetHostShadow
 * hands out ids from a counter and records the ids released, and the shadow AppWidgetManager holds
 * the providers each test installs. Before each test a widget-type panel named Clock is created
 * and appended to the layout. open() then gets the activity from launch() and broadcasts that
 * panel's id. The checks cover the panel's message text, the menu items offered, the stored widget
 * id, the released ids and the hosted view's layout params.
 */
package com.dorvifen.widget;

import static com.dorvifen.ui.panel.SettingsPanelUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorvifen.Host;
import com.dorvifen.LauncherActivity;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppWidgetHostShadow.class)
public class WidgetPanelTest {

    /**
     * Equals ViewGroup.LayoutParams.MATCH_PARENT, expected for a side that fills the panel.
     */
    private static final int FILL = -1;
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
    private LayoutStore store;
    private Panel panel;
    private LauncherActivity activity;

    @Before
    public void widgetPanelInLayout() {
        // The shadow's list is static and outlives a test, so it is emptied first.
        AppWidgetHostShadow.released.clear();
        store = (LayoutStore) Host.start().getModule(1);
        panel = store.createPanel(PanelType.WIDGET.getCode(), "Clock");
        store.appendPosition(panel.id);
    }

    private WidgetPanelView open() {
        activity = launch();
        activity.sendBroadcast(new Intent("com.dorvifen.1.5").putExtra("com.dorvifen.2._1", panel.id));
        settle();
        return shown(activity, WidgetPanelView.class);
    }

    /**
     * Installs a provider with minHeight fixed at 20. The resizeMode values follow
     * AppWidgetProviderInfo: 0 none, 1 horizontal, 2 vertical, 3 both. A null configure means the
     * provider has no configure activity.
     */
    private AppWidgetProviderInfo provider(String name, int resizeMode, int minWidth, ComponentName configure) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example.widgets", "com.example.widgets." + name);
        info.minWidth = minWidth;
        info.minHeight = 20;
        info.resizeMode = resizeMode;
        info.configure = configure;
        shadowOf(widgets).addInstalledProvider(info);
        return info;
    }

    /** Chooses the menu item, then acts as the host's widget picker: binds the id (null: the user cancels). */
    private int pick(String item, AppWidgetProviderInfo info) {
        menu(activity);
        choose(item);
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, request.intent.getAction());
        int id = request.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        if (info != null) {
            // Binding before the reply lets the id resolve to this provider when the result
            // arrives. With null info nothing is bound and the reply is RESULT_CANCELED.
            shadowOf(widgets).bindAppWidgetId(id, info.provider);
        }
        reply(request, info != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, id);
        return id;
    }

    private void reply(IntentForResult request, int result, int id) {
        shadowOf(activity).receiveResult(request.intent, result, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        settle();
    }

    /** The widget ids released; "set" on an empty panel also releases -1 (no widget), which does not count. */
    private static List<Integer> released() {
        // Filters a copy, so the shadow's record stays whole for later calls.
        List<Integer> ids = new ArrayList<>(AppWidgetHostShadow.released);
        ids.removeIf(id -> id == -1);
        return ids;
    }

    private static AppWidgetHostView widget(WidgetPanelView panel) {
        AppWidgetHostView found = null;
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof AppWidgetHostView) {
                // Fails if the panel holds two hosted widget views, so a replace has to remove the
                // old view.
                assertNull("one widget only", found);
                found = (AppWidgetHostView) panel.getChildAt(i);
            }
        }
        return found;
    }

    private static String message(View panel) {
        TextView message = (TextView) panel.findViewById(R.id.default_text_view);
        // Null when the default text view is absent or hidden, so tests can assert that the
        // message is gone.
        return message == null || message.getVisibility() != View.VISIBLE ? null : message.getText().toString();
    }

    private List<String> menuItems() {
        Dialog dialog = menu(activity);
        List<String> items = new ArrayList<>();
        // Only these three labels are looked for, anywhere in the dialog's decor view. Dismissing
        // the dialog lets the next menu() open a fresh one.
        for (String item : new String[] {"Set widget", "Replace widget", "Remove widget"}) {
            if (text(dialog.getWindow().getDecorView(), item) != null) {
                items.add(item);
            }
        }
        dialog.dismiss();
        return items;
    }

    @Test
    public void panelSetsConfiguresReplacesAndRemovesItsWidget() {
        ComponentName setup = new ComponentName("com.example.widgets", "com.example.widgets.Setup");
        AppWidgetProviderInfo clock = provider("Clock", 3, 40, setup), notes = provider("Notes", 3, 40, null);
        WidgetPanelView view = open();
        assertEquals("No widget set", message(view));
        assertEquals(List.of("Set widget"), menuItems());

        // Clock has a configure activity, so the pick is followed by a configure request for the
        // same id. No widget view appears until that request returns OK.
        int first = pick("Set widget", clock);
        IntentForResult configure = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, configure.intent.getAction());
        assertEquals(setup, configure.intent.getComponent());
        assertEquals(first, configure.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertNull(widget(view));
        reply(configure, Activity.RESULT_OK, first);
        assertEquals(first, widget(view).getAppWidgetId());
        assertEquals(first, store.getAppWidgetId(panel.id));
        assertNull(message(view));
        assertEquals(List.of("Replace widget", "Remove widget"), menuItems());

        // Notes has no configure activity, so the replacement shows at once and the first id is
        // released.
        int second = pick("Replace widget", notes);
        assertEquals(notes.provider, widget(view).getAppWidgetInfo().provider);
        assertEquals(second, store.getAppWidgetId(panel.id));
        assertEquals(List.of(first), released());

        menu(activity);
        choose("Remove widget");
        assertNull(widget(view));
        assertEquals("No widget set", message(view));
        assertEquals(-1, store.getAppWidgetId(panel.id));
        // Removing releases the second id and stores -1 for the panel.
        assertEquals(List.of(first, second), released());
    }

    @Test
    public void lostProviderOffersSetAgainAndACancelledPickReleasesItsId() {
        // Id 77 is stored but never bound to a provider, so the panel cannot load it and offers
        // Set widget again.
        store.addAppWidget(panel.id, 77);
        WidgetPanelView view = open();
        assertEquals("Unable to load the widget", message(view));
        assertEquals(List.of("Set widget"), menuItems());

        // A cancelled pick stores no widget, releases both the stale 77 and the id just picked,
        // and starts no configure request.
        int id = pick("Set widget", null);
        assertNull(widget(view));
        assertEquals(-1, store.getAppWidgetId(panel.id));
        assertEquals(List.of(77, id), released());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void widgetSizeFollowsItsResizeMode() {
        WidgetPanelView view = open();
        // The panel has to be laid out already, because the expected sizes are fractions of it.
        int w = view.getWidth(), h = view.getHeight();
        assertTrue(w > 0 && h > 0);
        // {resizeMode, minWidth, width, height, gravity}: a fixed side takes whole halves of the panel, at most all
        int[][] cases = {{0, 40, w / 2, h / 2, Gravity.CENTER}, {0, w, w, h / 2, Gravity.CENTER},
                {1, 40, FILL, h / 2, Gravity.CENTER_VERTICAL}, {2, 40, w / 2, FILL, Gravity.CENTER_HORIZONTAL},
                {3, 40, FILL, FILL, -1}};
        // With resizeMode 0 and minWidth 40 both sides take half the panel; with minWidth w the
        // width rounds up to the whole panel. Resizable sides get FILL, gravity centres only along
        // the fixed sides, and a fully resizable widget keeps FrameLayout's unspecified gravity of
        // -1.
        for (int i = 0; i < cases.length; i++) {
            int[] c = cases[i];
            // The panel starts empty, so the first case sets a widget and the later ones replace
            // the previous one.
            pick(i == 0 ? "Set widget" : "Replace widget", provider("W" + i, c[0], c[1], null));
            android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) widget(view).getLayoutParams();
            assertArrayEquals("case " + i, new int[] {c[2], c[3], c[4]}, new int[] {params.width, params.height, params.gravity});
        }
    }
}
