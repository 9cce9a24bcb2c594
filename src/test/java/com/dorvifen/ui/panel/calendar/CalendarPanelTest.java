package com.dorvifen.ui.panel.calendar;

import static com.dorvifen.ui.panel.SettingsPanelUi.choose;
import static com.dorvifen.ui.panel.SettingsPanelUi.launch;
import static com.dorvifen.ui.panel.SettingsPanelUi.menu;
import static com.dorvifen.ui.panel.SettingsPanelUi.open;
import static com.dorvifen.ui.panel.SettingsPanelUi.row;
import static com.dorvifen.ui.panel.SettingsPanelUi.shown;
import static com.dorvifen.ui.panel.SettingsPanelUi.tap;
import static com.dorvifen.ui.panel.SettingsPanelUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvifen.Host;
import com.dorvifen.LauncherActivity;
import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.ui.panelsupport.PanelType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CalendarPanelTest {

    static final long HOUR = 3600000L, DAY = 24 * HOUR;
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static SettingsStore settings(ModuleRegistry registry) {
        return (SettingsStore) registry.getModule(0);
    }

    private static List<String> titles(CalendarPanel panel) {
        ListView list = (ListView) panel.findViewById(R.id.list_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.calendar_event_title_text_view)).getText().toString());
        }
        return titles;
    }

    private static String message(View panel) {
        TextView message = (TextView) panel.findViewById(R.id.default_text_view);
        return message == null || message.getVisibility() != View.VISIBLE ? null : message.getText().toString();
    }

    @Test
    public void panelListsSelectedCalendarsEventsOpensThemAndAddsNewEvent() {
        ModuleRegistry registry = Host.start();
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.DAY_OF_MONTH, 1);
        begin.set(Calendar.HOUR_OF_DAY, 10);
        begin.set(Calendar.MINUTE, 0);
        long t0 = begin.getTimeInMillis(), t1 = t0 + HOUR;
        CalendarTestProvider.register().calendar(1, "Work", "a@x").calendar(2, "Home", "a@x")
                .event(11, 1, "Meeting", t0, t1, false)
                .event(12, 2, "Dinner", t0 + DAY, t1 + DAY, false);
        settings(registry).setValue(Setting.CALENDAR_CALENDARS, "1");
        LauncherActivity activity = launch();

        CalendarPanel panel = open(activity, PanelType.CALENDAR, CalendarPanel.class);
        assertEquals(List.of("Meeting"), titles(panel));
        ListView list = (ListView) panel.findViewById(R.id.list_view);
        View row = list.getAdapter().getView(0, null, list);
        java.text.DateFormat date = android.text.format.DateFormat.getDateFormat(activity);
        java.text.DateFormat time = android.text.format.DateFormat.getTimeFormat(activity);
        assertEquals(date.format(new Date(t0)) + " " + time.format(new Date(t0)) + " - " + time.format(new Date(t1)),
                ((TextView) row.findViewById(R.id.calendar_event_when_text_view)).getText().toString());
        assertEquals(new SimpleDateFormat("EEEE").format(new Date(t0)),
                ((TextView) row.findViewById(R.id.calendar_event_day_text_view)).getText().toString());

        Application app = RuntimeEnvironment.getApplication();
        row.performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.android.calendar/events/11", view.getDataString());
        assertEquals(t0, view.getLongExtra("beginTime", 0));
        assertEquals(t1, view.getLongExtra("endTime", 0));

        long now = System.currentTimeMillis();
        menu(activity);
        choose("New event");
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("vnd.android.cursor.item/event", edit.getType());
        long start = edit.getLongExtra("beginTime", 0);
        assertEquals(0, start % (30 * 60000L));
        assertTrue(start >= now && start - now <= 30 * 60000L);
        assertEquals(start + HOUR, edit.getLongExtra("endTime", 0));
    }

    @Test
    public void settingsPanelChoosesWeeksAndCalendarsForThePanel() {
        ModuleRegistry registry = Host.start();
        long now = System.currentTimeMillis();
        CalendarTestProvider.register().calendar(1, "Work", "w@x").calendar(2, "Home", "h@x")
                .event(11, 1, "Meeting", now + DAY, now + DAY + HOUR, false)
                .event(12, 2, "Dinner", now + 3 * DAY, now + 3 * DAY + HOUR, false)
                .event(13, 2, "Trip", now + 20 * DAY, now + 21 * DAY, false);
        LauncherActivity activity = launch();
        assertEquals(List.of("Meeting", "Dinner"), titles(open(activity, PanelType.CALENDAR, CalendarPanel.class)));

        menu(activity);
        choose("Settings");
        CalendarSettingsPanel panel = shown(activity, CalendarSettingsPanel.class);

        tap(panel, "Weeks");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String weeks : new String[] {"1 week", "2 weeks", "4 weeks", "8 weeks", "12 weeks", "16 weeks"}) {
            assertEquals(weeks, "2 weeks".equals(weeks), text(dialog, weeks).getTypeface() == Typeface.DEFAULT_BOLD);
        }
        choose("4 weeks");
        assertEquals(4, settings(registry).getValue(Setting.CALENDAR_WEEKS));

        View all = row(panel, "All calendars"), work = row(panel, "Work"), home = row(panel, "Home");
        assertTrue(checked(all) && checked(work) && checked(home));
        assertFalse(work.isEnabled() || home.isEnabled());

        tap(panel, "All calendars");
        assertEquals("1,2,", settings(registry).getValue(Setting.CALENDAR_CALENDARS));
        assertTrue(!checked(all) && checked(work) && checked(home) && work.isEnabled() && home.isEnabled());
        tap(panel, "Work");
        assertEquals("2,", settings(registry).getValue(Setting.CALENDAR_CALENDARS));
        assertEquals(List.of("Dinner", "Trip"), titles(open(activity, PanelType.CALENDAR, CalendarPanel.class)));

        panel = open(activity, PanelType.CALENDAR_SETTINGS, CalendarSettingsPanel.class);
        assertTrue(!checked(row(panel, "Work")) && checked(row(panel, "Home")));
        tap(panel, "All calendars");
        assertEquals("-1", settings(registry).getValue(Setting.CALENDAR_CALENDARS));
        assertTrue(checked(row(panel, "Work")) && !row(panel, "Work").isEnabled());
        assertEquals(List.of("Meeting", "Dinner", "Trip"), titles(open(activity, PanelType.CALENDAR, CalendarPanel.class)));
    }

    private static boolean checked(View row) {
        return ((CheckBox) row.findViewById(R.id.checkbox)).isChecked();
    }

    @Test
    public void calendarIdsAreAddedAndRemovedWhole() {
        ModuleRegistry registry = Host.start();
        long now = System.currentTimeMillis();
        CalendarTestProvider.register().calendar(3, "Three", "a@x").calendar(33, "Thirty-three", "a@x")
                .calendar(5, "Five", "a@x")
                .event(1, 3, "In 3", now + DAY, now + DAY + HOUR, false)
                .event(2, 33, "In 33", now + 2 * DAY, now + 2 * DAY + HOUR, false)
                .event(3, 5, "In 5", now + 3 * DAY, now + 3 * DAY + HOUR, false);
        settings(registry).setValue(Setting.CALENDAR_CALENDARS, "3,33,");
        LauncherActivity activity = launch();
        CalendarSettingsPanel panel = open(activity, PanelType.CALENDAR_SETTINGS, CalendarSettingsPanel.class);
        assertTrue(checked(row(panel, "Three")) && checked(row(panel, "Thirty-three")) && !checked(row(panel, "Five")));

        tap(panel, "Three");
        assertEquals("33,", settings(registry).getValue(Setting.CALENDAR_CALENDARS));
        tap(panel, "Five");
        assertEquals("33,5", settings(registry).getValue(Setting.CALENDAR_CALENDARS));
        assertEquals(List.of("In 33", "In 5"), titles(open(activity, PanelType.CALENDAR, CalendarPanel.class)));
    }

    @Test
    public void allDayEventsShowTheirLocalDatesWithoutTimes() {
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+5"));
        ModuleRegistry registry = Host.start();
        // all-day events are stored from UTC midnight to UTC midnight
        long day = (System.currentTimeMillis() / DAY + 2) * DAY;
        CalendarTestProvider.register().calendar(1, "Work", "a@x")
                .event(1, 1, "Holiday", day, day + DAY, true)
                .event(2, 1, "Trip", day + 2 * DAY, day + 4 * DAY, true);
        LauncherActivity activity = launch();
        CalendarPanel panel = open(activity, PanelType.CALENDAR, CalendarPanel.class);

        SimpleDateFormat utc = new SimpleDateFormat("EEEE");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        java.text.DateFormat date = android.text.format.DateFormat.getDateFormat(activity);
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        ListView list = (ListView) panel.findViewById(R.id.list_view);
        View one = list.getAdapter().getView(0, null, list), two = list.getAdapter().getView(1, null, list);
        assertEquals(date.format(new Date(day)), ((TextView) one.findViewById(R.id.calendar_event_when_text_view)).getText().toString());
        assertEquals(utc.format(new Date(day)), ((TextView) one.findViewById(R.id.calendar_event_day_text_view)).getText().toString());
        assertEquals(date.format(new Date(day + 2 * DAY)) + " - " + date.format(new Date(day + 3 * DAY)),
                ((TextView) two.findViewById(R.id.calendar_event_when_text_view)).getText().toString());
    }

    @Test
    public void weeksSettingBoundsTheWindowAndNoEventsShowsAMessage() {
        ModuleRegistry registry = Host.start();
        long now = System.currentTimeMillis();
        CalendarTestProvider.register().calendar(1, "Work", "a@x")
                .event(1, 1, "Later", now + 10 * DAY, now + 10 * DAY + HOUR, false);
        settings(registry).setValue(Setting.CALENDAR_WEEKS, 1);
        LauncherActivity activity = launch();
        CalendarPanel panel = open(activity, PanelType.CALENDAR, CalendarPanel.class);
        assertEquals(List.of(), titles(panel));
        assertEquals("No upcoming events", message(panel));

        settings(registry).setValue(Setting.CALENDAR_WEEKS, 2);
        open(activity, PanelType.SETTINGS, com.dorvifen.ui.panel.SettingsPanel.class);
        panel = open(activity, PanelType.CALENDAR, CalendarPanel.class);
        assertEquals(List.of("Later"), titles(panel));
        assertNull(message(panel));
    }
}
