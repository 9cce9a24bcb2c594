/*
 * Tests the calendar panel and its settings against a CalendarTestProvider that serves fixed
 * calendars and event instances. Each test registers the provider, sets or leaves the
 * selected-calendars setting, opens the panel and reads each list row as a "when|day|title"
 * string. The settings test taps the weeks dialog and the calendar check rows and checks the exact
 * comma-separated id string stored after each tap. The default time zone is saved per test
 * instance and put back after each test, because the all-day test changes it.
 */
package com.dorvifen.ui.panel.calendar;

import static com.dorvifen.ui.panel.SettingsPanelUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvifen.Host;
import com.dorvifen.LauncherActivity;
import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.ui.panelsupport.PanelType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CalendarPanelTest {

    /**
     * Millisecond lengths used to place events relative to now.
     */
    static final long HOUR = 3600000L, DAY = 24 * HOUR;
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Read once per test instance, so every event offset and window check in a test measures from
     * the same moment.
     */
    private final long now = System.currentTimeMillis();
    private SettingsStore settings;
    private LauncherActivity activity;

    @Before
    public void start() {
        settings = (SettingsStore) Host.start().getModule(0);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * The first call launches the activity; later calls open the settings panel before the
     * calendar panel, so each call ends with the calendar panel opened again.
     */
    private CalendarPanel calendarPanel() {
        if (activity == null) {
            activity = launch();
        } else {
            open(activity, PanelType.SETTINGS, com.dorvifen.ui.panel.SettingsPanel.class);
        }
        return open(activity, PanelType.CALENDAR, CalendarPanel.class);
    }

    /** Each row of the panel: when, day and title. */
    private static List<String> rows(CalendarPanel panel) {
        ListView list = (ListView) panel.findViewById(R.id.list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.calendar_event_when_text_view)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.calendar_event_day_text_view)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.calendar_event_title_text_view)).getText());
        }
        return rows;
    }

    /**
     * Keeps only the part after the last bar of each row, so titles containing no bar come back
     * whole.
     */
    private static List<String> titles(CalendarPanel panel) {
        List<String> titles = new ArrayList<>();
        for (String row : rows(panel)) {
            titles.add(row.substring(row.lastIndexOf('|') + 1));
        }
        return titles;
    }

    @Test
    public void panelListsTheWeeksEventsOfSelectedCalendarsOpensThemAndAddsNewOnes() {
        // Tomorrow at 10:00 local time, inside the default two-week window.
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.DAY_OF_MONTH, 1);
        begin.set(Calendar.HOUR_OF_DAY, 10);
        begin.set(Calendar.MINUTE, 0);
        long t0 = begin.getTimeInMillis(), t1 = t0 + HOUR;
        // Meeting is in calendar 1 and inside the window, Dinner is in calendar 2, and Far is 15
        // days out, past the two-week default, so only Meeting can show.
        CalendarTestProvider.register().calendar(1, "Work", "a@x").calendar(2, "Home", "a@x")
                .event(11, 1, "Meeting", t0, t1, false)
                .event(12, 2, "Dinner", t0 + DAY, t1 + DAY, false)
                .event(13, 1, "Far", now + 15 * DAY, now + 15 * DAY + HOUR, false);
        // Selecting calendar 1 alone hides Dinner.
        settings.setValue(Setting.CALENDAR_CALENDARS, "1");
        CalendarPanel panel = calendarPanel();
        java.text.DateFormat date = DateFormat.getDateFormat(activity), time = DateFormat.getTimeFormat(activity);
        // A timed event shows its date, start and end times, the weekday of its start and its
        // title.
        assertEquals(List.of(date.format(t0) + " " + time.format(t0) + " - " + time.format(t1) + "|"
                + new SimpleDateFormat("EEEE").format(t0) + "|Meeting"), rows(panel));

        ListView list = (ListView) panel.findViewById(R.id.list_view);
        // Clicking the row opens the event by its id in the calendar content URI with its begin
        // and end times.
        list.getAdapter().getView(0, null, list).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.android.calendar/events/11", view.getDataString());
        assertEquals(t0, view.getLongExtra("beginTime", 0));
        assertEquals(t1, view.getLongExtra("endTime", 0));

        menu(activity);
        choose("New event");
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("vnd.android.cursor.item/event", edit.getType());
        long start = edit.getLongExtra("beginTime", 0);
        // The new event starts on the next half-hour boundary at or after now, for example 10:30
        // when now is 10:07, and lasts one hour.
        assertTrue(start % (30 * 60000L) == 0 && start >= now && start - now <= 30 * 60000L);
        assertEquals(start + HOUR, edit.getLongExtra("endTime", 0));

        // No calendar has id 7, so the list is empty and the placeholder text shows.
        settings.setValue(Setting.CALENDAR_CALENDARS, "7");
        panel = calendarPanel();
        assertEquals(List.of(), rows(panel));
        assertEquals("No upcoming events", ((TextView) panel.findViewById(R.id.default_text_view)).getText().toString());
    }

    private static boolean checked(View row) {
        return ((CheckBox) row.findViewById(R.id.checkbox)).isChecked();
    }

    @Test
    public void settingsChooseTheWeeksAndTheCalendarsTheirWholeIds() {
        // Ids 3 and 33 share a digit, so the stored selections below check that picking or
        // dropping 3 never touches 33. Later in 33 is 20 days out, beyond the default two weeks.
        CalendarTestProvider provider = CalendarTestProvider.register().calendar(3, "Three", "a@x")
                .calendar(33, "Thirty-three", "b@x")
                .event(1, 3, "In 3", now + DAY, now + DAY + HOUR, false)
                .event(2, 33, "In 33", now + 2 * DAY, now + 2 * DAY + HOUR, false)
                .event(3, 33, "Later in 33", now + 20 * DAY, now + 21 * DAY, false);
        // With no selection stored, every calendar is shown.
        assertEquals(List.of("In 3", "In 33"), titles(calendarPanel()));
        menu(activity);
        choose("Settings");
        CalendarSettingsPanel panel = shown(activity, CalendarSettingsPanel.class);

        tap(panel, "Weeks");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Only the current value, 2 weeks, is bold in the dialog.
        for (String weeks : new String[] {"1 week", "2 weeks", "4 weeks", "8 weeks", "12 weeks", "16 weeks"}) {
            assertEquals(weeks, weeks.equals("2 weeks"), text(dialog, weeks).getTypeface() == Typeface.DEFAULT_BOLD);
        }
        choose("4 weeks");
        assertEquals(4, settings.getValue(Setting.CALENDAR_WEEKS));

        // With all calendars chosen, every row is checked and the single calendars are greyed out.
        View all = row(panel, "All calendars"), three = row(panel, "Three"), many = row(panel, "Thirty-three");
        assertTrue(checked(all) && checked(three) && checked(many) && !three.isEnabled() && !many.isEnabled());
        tap(panel, "All calendars");
        // Turning All off stores every calendar id, each followed by a comma.
        assertEquals("3,33,", settings.getValue(Setting.CALENDAR_CALENDARS));
        assertTrue(!checked(all) && checked(three) && checked(many) && three.isEnabled() && many.isEnabled());
        tap(panel, "Three");
        // Removing 3 from "3,33," leaves "33,", and with four weeks chosen, Later in 33 now falls
        // inside the window.
        assertEquals("33,", settings.getValue(Setting.CALENDAR_CALENDARS));
        assertEquals(List.of("In 33", "Later in 33"), titles(calendarPanel()));

        panel = open(activity, PanelType.CALENDAR_SETTINGS, CalendarSettingsPanel.class);
        assertTrue(!checked(row(panel, "Three")) && checked(row(panel, "Thirty-three")));
        tap(panel, "Three");
        // Adding a calendar appends its bare id, giving "33,3".
        assertEquals("33,3", settings.getValue(Setting.CALENDAR_CALENDARS));
        tap(panel, "Three");
        tap(panel, "Thirty-three");
        // Dropping 3 and then 33 from "33,3" leaves the empty string: nothing selected.
        assertEquals("", settings.getValue(Setting.CALENDAR_CALENDARS));
        tap(panel, "Three");
        assertEquals("3", settings.getValue(Setting.CALENDAR_CALENDARS));
        tap(panel, "All calendars");
        // All calendars is stored as -1 and disables the single rows again.
        assertEquals("-1", settings.getValue(Setting.CALENDAR_CALENDARS));
        assertFalse(row(panel, "Three").isEnabled());
        // a disabled calendar's own box ignores a touch
        View box = row(panel, "Three").findViewById(R.id.checkbox);
        // A down and an up touch on the box itself; being disabled, it must stay checked and leave
        // the setting unchanged.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            box.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        settle();
        assertTrue(checked(row(panel, "Three")));
        assertEquals("-1", settings.getValue(Setting.CALENDAR_CALENDARS));
        // All three events show because all calendars are selected and the window is four weeks.
        assertEquals(List.of("In 3", "In 33", "Later in 33"), titles(calendarPanel()));
        // Every cursor the provider returned must have been closed by the panel.
        for (Cursor cursor : provider.handedOut) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void allDayEventsShowTheirOwnDatesWithoutTimes() {
        // all-day events are stored from UTC midnight to UTC midnight; here local time is UTC-5
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+5"));
        // UTC midnight two days after today's UTC date; in UTC-5 this instant is 19:00 local the
        // day before, so local formatting would show the wrong date.
        long day = (now / DAY + 2) * DAY;
        CalendarTestProvider.register().calendar(1, "Work", "a@x")
                .event(1, 1, "Holiday", day, day + DAY, true)
                .event(2, 1, "Trip", day + 2 * DAY, day + 4 * DAY, true);
        CalendarPanel panel = calendarPanel();
        java.text.DateFormat date = DateFormat.getDateFormat(activity);
        SimpleDateFormat name = new SimpleDateFormat("EEEE");
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        name.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Formatting in UTC gives the stored dates. The two-day Trip ends at an exclusive
        // midnight, so it reads from day+2 to day+3, not day+4.
        assertEquals(List.of(date.format(day) + "|" + name.format(day) + "|Holiday",
                date.format(day + 2 * DAY) + " - " + date.format(day + 3 * DAY) + "|" + name.format(day + 2 * DAY) + "|Trip"),
                rows(panel));
    }
}
