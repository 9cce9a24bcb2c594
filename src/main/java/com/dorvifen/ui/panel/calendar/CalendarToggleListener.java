/*
 * Keeps the comma-separated CALENDAR_CALENDARS setting in step with one calendar's checkbox:
 * unchecking removes that calendar's id, and checking appends it to the end.
 */
package com.dorvifen.ui.panel.calendar;

import android.widget.CompoundButton;

import com.dorvifen.calendar.CalendarInfo;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;

class CalendarToggleListener implements CompoundButton.OnCheckedChangeListener
{
    final CalendarSettingsPanel owner;
    final SettingsStore settings;
    final CalendarInfo calendar;

    CalendarToggleListener(CalendarSettingsPanel o, SettingsStore s, CalendarInfo c)
    {
        owner = o;
        settings = s;
        calendar = c;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        String value = (String) settings.getValue(Setting.CALENDAR_CALENDARS);
        String[] ids = value.split(",");
        String calendars = "";

        for (String id : ids) {
            // An empty setting splits to one empty id, which is not kept.
            if (id.length() == 0) {
                continue;
            }
            // Example: the value "3,5," with calendar 5 unchecked gives "3,"; the value "3" with
            // calendar 5 checked gives "3,5". A trailing comma leaves an empty piece, which the
            // next split skips.
            if (!isChecked) {
                if (!id.equals(String.valueOf(calendar.id))) {
                    calendars += id + ",";
                }
            } else {
                calendars += id + ",";
            }
        }
        if (isChecked)
            calendars += calendar.id;
        settings.setValue(Setting.CALENDAR_CALENDARS, calendars);
    }
}
