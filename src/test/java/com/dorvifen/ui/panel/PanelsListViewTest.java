/*
 * Checks the panels list, which the bottom bar's left icon opens. Each test starts the host,
 * caches the layout and settings modules, and then adds or changes panels before openList builds
 * the activity. Rows are read and pressed by title. Menus and dialogs are driven through their
 * item and button views, and each choice is followed by a two-second idle. The store is checked
 * after each action: row order matches positions, rename keeps names apart from type titles, and
 * removal differs between switcher panels and shortcuts panels. Swipe and double-tap assignments
 * are tested by feeding raw touch events to the panel container.
 */
package com.dorvifen.ui.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dorvifen.AppsFixture.choices;
import static com.dorvifen.AppsFixture.dialog;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvifen.widget.AppWidgetHostShadow;
import com.dorvifen.Host;
import com.dorvifen.LauncherActivity;
import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.Shortcut;
import com.dorvifen.data.weather.model.Panel;
import com.dorvifen.data.weather.model.Position;
import com.dorvifen.ui.panel.calendar.CalendarPanel;
import com.dorvifen.ui.panel.weather.WeatherPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The panels list, driven through its rows, menus and dialogs inside the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppWidgetHostShadow.class)
public class PanelsListViewTest {

    // default panel ids (PanelType order): calendar 3, weather 5, settings 7; placed: calendar, weather, settings
    private LauncherActivity activity;
    /**
     * Module 1 of the registry. start() assigns this field and settings, so tests call start()
     * before using either.
     */
    private LayoutStore store;
    private SettingsStore settings;

    private void start() {
        ModuleRegistry registry = Host.start();
        store = (LayoutStore) registry.getModule(1);
        settings = (SettingsStore) registry.getModule(0);
    }

    /** Starts the launcher and opens the panels list with the bottom bar's left icon. */
    private void openList() {
        activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Host.idle();
        activity.findViewById(R.id.icon_left).performClick();
        settle();
    }

    /**
     * Two seconds on the main looper covers the panel transitions and dialog work that follow a
     * click.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private ViewGroup container() {
        return (ViewGroup) activity.findViewById(R.id.panel_container);
    }

    /** The visible panel of this class in the container, or null. */
    private <T extends View> T shown(Class<T> type) {
        for (int i = 0; i < container().getChildCount(); i++) {
            View child = container().getChildAt(i);
            if (type.isInstance(child) && child.getVisibility() == View.VISIBLE) {
                return type.cast(child);
            }
        }
        return null;
    }

    /**
     * Matches by view id, which the panel views share with their panel ids, such as 5 for weather.
     * Visibility is ignored.
     */
    private boolean inContainer(Class<?> type, int id) {
        for (int i = 0; i < container().getChildCount(); i++) {
            View child = container().getChildAt(i);
            if (type.isInstance(child) && child.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fails with a null pointer if the list is not the visible panel.
     */
    private ViewGroup rowsHolder() {
        return (ViewGroup) shown(PanelsListView.class).findViewById(R.id.panels);
    }

    private List<String> rows() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rowsHolder().getChildCount(); i++) {
            titles.add(((TextView) rowsHolder().getChildAt(i).findViewById(R.id.panel_title)).getText().toString());
        }
        return titles;
    }

    /**
     * The index from rows() matches the child order in the rows holder. A title that is not shown
     * gives index −1, which yields no row.
     */
    private View row(String title) {
        return rowsHolder().getChildAt(rows().indexOf(title));
    }

    /**
     * Clicks the item at the same index that the title has in choices(), so the two lists must
     * stay in the same order.
     */
    private static void choose(String title) {
        ViewGroup items = (ViewGroup) dialog().findViewById(R.id.items_holder);
        items.getChildAt(choices().indexOf(title)).performClick();
        settle();
    }

    /** Long press on the row, then the menu item. */
    private void act(String row, String item) {
        row(row).performLongClick();
        choose(item);
    }

    private static void input(String text) {
        ((EditText) dialog().findViewById(R.id.edit_text)).setText(text);
    }

    private static void click(int button) {
        dialog().findViewById(button).performClick();
        settle();
    }

    /**
     * Builds a single-pointer event with equal down and event times and no meta state, dispatches
     * it, and recycles it. The time is returned so that callers can chain gestures.
     */
    private static long touch(View view, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        return time;
    }

    @Test
    public void rowsShowNamesOrTypeTitlesAndTapOpensThePanel() {
        start();
        // A panel with id 5 and title "Sky" makes that row show its name in place of the type
        // title Weather.
        store.addPanel(new Panel(5, 5, "Sky"));
        openList();

        assertEquals(Arrays.asList("Calendar", "Sky", "Settings"), rows());
        row("Settings").performClick();
        settle();
        assertNotNull(shown(SettingsPanel.class));
        assertNull(shown(PanelsListView.class));
        assertEquals("Settings", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void longPressMenuOffersTheRightItemsAndMovesRows() {
        start();
        openList();

        row("Calendar").performLongClick();
        // The first row has no Move up and the last no Move down. The double-tap item appears only
        // once DOUBLE_TAP_LAUNCH is on.
        assertEquals(Arrays.asList("Move down", "Rename", "Remove", "Assign to swipe"), choices());
        dialog().dismiss();
        settings.setValue(Setting.DOUBLE_TAP_LAUNCH, Boolean.TRUE);
        row("Settings").performLongClick();
        assertEquals(Arrays.asList("Move up", "Rename", "Remove", "Assign to swipe", "Launch on double tap"), choices());

        choose("Move up");
        // Moving Settings up swaps it with Weather, the row above it.
        assertEquals(Arrays.asList("Calendar", "Settings", "Weather"), rows());
        act("Calendar", "Move down");
        assertEquals(Arrays.asList("Settings", "Calendar", "Weather"), rows());
        // After the moves, positions are re-indexed from 0 in row order, so the stored ids read
        // settings 7, calendar 3, weather 5.
        List<?> positions = store.getPositions();
        int[] ids = new int[positions.size()];
        for (int i = 0; i < ids.length; i++) {
            assertEquals(i, ((Position) positions.get(i)).index);
            ids[i] = ((Position) positions.get(i)).panelId;
        }
        assertEquals("[7, 3, 5]", Arrays.toString(ids));
    }
    @Test
    public void renameShowsTheNameKeepsOkOffWhileEmptyAndTypeTitleClearsTheName() {
        start();
        openList();

        act("Weather", "Rename");
        // The edit field starts with the shown title even when no name has been set.
        assertEquals("Weather", ((EditText) dialog().findViewById(R.id.edit_text)).getText().toString());
        input("");
        // OK stays off while the field is empty.
        assertFalse(dialog().findViewById(R.id.button_accept).isEnabled());
        input("Sky");
        assertTrue(dialog().findViewById(R.id.button_accept).isEnabled());
        click(R.id.button_accept);
        assertEquals(Arrays.asList("Calendar", "Sky", "Settings"), rows());
        assertEquals("Sky", store.getPanel(5).title);

        act("Sky", "Rename");
        assertEquals("Sky", ((EditText) dialog().findViewById(R.id.edit_text)).getText().toString());
        input("Weather");
        click(R.id.button_accept);
        // Renaming to the type's own title clears the stored name to "", and the row falls back to
        // the type title.
        assertEquals("", store.getPanel(5).title);
        assertEquals(Arrays.asList("Calendar", "Weather", "Settings"), rows());
    }

    /**
     * Counts receivers registered on the application whose class has this simple name.
     */
    private static long registered(String receiver) {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.broadcastReceiver.getClass().getSimpleName().equals(receiver)).count();
    }

    @Test
    public void removeKeepsSwitcherPanelsInTheStoreAndDeletesShortcutsPanelsWithTheirParts() {
        start();
        // Type 9 is passed as the panel type here; the new panel is given a position and holds one
        // shortcut and the app widget with id 42. A second shortcut sits on calendar panel 3.
        Panel work = store.createPanel(9, "Work");
        store.appendPosition(work.id);
        store.addShortcut(new Shortcut(0, work.id, "org.example", "org.example.Main"));
        store.addShortcut(new Shortcut(0, 3, "org.example", "org.example.Other"));
        store.addAppWidget(work.id, 42);
        // The shadow collects released widget ids in a static list, so the list is cleared before
        // this test.
        AppWidgetHostShadow.released.clear();
        openList();
        assertTrue(inContainer(ShortcutsPanel.class, work.id) && inContainer(WeatherPanel.class, 5));

        act("Weather", "Remove");
        // Cancel leaves the panel in place.
        click(R.id.button_cancel);
        assertEquals(Arrays.asList("Calendar", "Weather", "Settings", "Work"), rows());
        act("Weather", "Remove");
        click(R.id.button_accept);
        assertEquals(Arrays.asList("Calendar", "Settings", "Work"), rows());
        // Weather is a switcher panel, so removal keeps its record but drops its position, its
        // view and its receiver.
        assertNotNull(store.getPanel(5));
        assertFalse(store.hasPosition(5));
        assertFalse(inContainer(WeatherPanel.class, 5));
        assertEquals(0, registered("WeatherReceiver"));

        act("Work", "Remove");
        click(R.id.button_accept);
        assertEquals(Arrays.asList("Calendar", "Settings"), rows());
        // Removing the shortcuts panel deletes its record, its shortcuts and its widget, releasing
        // widget 42. Shortcuts on other panels stay.
        assertNull(store.getPanel(work.id));
        assertEquals(0, store.getShortcutsForPanel(work.id).size());
        assertEquals(1, store.getShortcutsForPanel(3).size());
        assertFalse(store.hasAppWidget(work.id));
        assertEquals(Arrays.asList(42), AppWidgetHostShadow.released);
        assertFalse(inContainer(ShortcutsPanel.class, work.id));
        assertEquals(0, registered("PanelBroadcastReceiver"));

        // The calendar panel's shutdown receiver is registered only while that panel is placed.
        assertEquals(1, registered("CalendarShutdownReceiver"));
        act("Calendar", "Remove");
        click(R.id.button_accept);
        assertEquals(0, registered("CalendarShutdownReceiver"));
    }
    /** Back from the list to the home screen. */
    private void closeList() {
        activity.onBackPressed();
        settle();
        assertNull(shown(PanelsListView.class));
    }

    @Test
    public void assignToSwipeStoresTheEdgeAndASwipeFromItOpensThePanel() {
        start();
        openList();

        act("Calendar", "Assign to swipe");
        choose("Swipe from bottom");
        // The bottom edge stores the panel id, 3 for calendar.
        assertEquals(Integer.valueOf(3), settings.getValue(Setting.PANEL_SWIPE_BOTTOM));
        closeList();

        ViewGroup c = container();
        float x = c.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger goes down 5 px above the bottom edge. Eight moves follow, 40 ms apart and
        // each a tenth of the height higher, reaching 0.2 × height − 5 px. It lifts at a fifth of
        // the height, 400 ms after going down.
        touch(c, t, MotionEvent.ACTION_DOWN, x, c.getHeight() - 5);
        for (int i = 1; i <= 8; i++) {
            touch(c, t + 40 * i, MotionEvent.ACTION_MOVE, x, c.getHeight() - 5 - i * c.getHeight() / 10f);
        }
        touch(c, t + 400, MotionEvent.ACTION_UP, x, c.getHeight() / 5f);
        settle();
        assertNotNull(shown(CalendarPanel.class));
        assertEquals("Calendar", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void assignDoubleTapStoresThePanelAndADoubleTapOpensIt() {
        start();
        settings.setValue(Setting.DOUBLE_TAP_LAUNCH, Boolean.TRUE);
        openList();

        act("Weather", "Launch on double tap");
        // A panel choice is stored as type 1 and its id as the string "5".
        assertEquals(Integer.valueOf(1), settings.getValue(Setting.DOUBLE_TAP_LAUNCH_TYPE));
        assertEquals("5", settings.getValue(Setting.DOUBLE_TAP_LAUNCH_PANEL_ID));
        closeList();

        ViewGroup c = container();
        float x = c.getWidth() / 2f, y = c.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Two taps at the centre, 50 ms each with a 100 ms gap, make a double tap.
        touch(c, t, MotionEvent.ACTION_DOWN, x, y);
        touch(c, t + 50, MotionEvent.ACTION_UP, x, y);
        touch(c, t + 150, MotionEvent.ACTION_DOWN, x, y);
        touch(c, t + 200, MotionEvent.ACTION_UP, x, y);
        settle();
        assertNotNull(shown(WeatherPanel.class));
    }
    @Test
    public void addPlacesAnUnplacedSwitcherPanelOrANewNamedShortcutsPanelAtTheEnd() {
        start();
        // Removing weather's position leaves the panel stored but unplaced, so the list builds no
        // view for it.
        store.removePosition(new Position(5, 1));
        openList();
        assertFalse(inContainer(WeatherPanel.class, 5));

        ((ViewGroup) activity.findViewById(R.id.buttons)).getChildAt(0).performClick();
        settle();
        choose("Add panel");
        // Add lists the unplaced switcher panels, followed by Shortcuts and Widget.
        assertEquals(Arrays.asList("Weather", "Shortcuts", "Widget"), choices());
        choose("Weather");
        assertEquals(Arrays.asList("Calendar", "Settings", "Weather"), rows());
        assertTrue(inContainer(WeatherPanel.class, 5));

        ((ViewGroup) activity.findViewById(R.id.buttons)).getChildAt(0).performClick();
        settle();
        choose("Add panel");
        // Once weather is placed again it is no longer offered.
        assertEquals(Arrays.asList("Shortcuts", "Widget"), choices());
        choose("Shortcuts");
        // The name dialog keeps OK off until a name is typed.
        assertFalse(dialog().findViewById(R.id.button_accept).isEnabled());
        input("Work");
        click(R.id.button_accept);
        assertEquals(Arrays.asList("Calendar", "Settings", "Weather", "Work"), rows());
        // The new shortcuts panel is read from the store as id 9, with type 9 and the typed name.
        Panel work = store.getPanel(9);
        assertEquals(9, work.type);
        assertEquals("Work", work.title);
        assertTrue(inContainer(ShortcutsPanel.class, 9));
    }
}
