/*
 * Handles the all-calendars switch for a list of per-calendar checkboxes. Checking it disables and
 * checks every box and stores the marker value. Unchecking re-enables every box and stores an
 * explicit list of all calendar ids, taken from the boxes' tags.
 */
package com.dorvifen.ui.panel.calendar;

import android.widget.CompoundButton;

import com.dorvifen.calendar.CalendarInfo;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.ui.listitem.ListItemSettingsCheckBox;

import java.util.Iterator;
import java.util.List;

class CalendarsAllListener implements CompoundButton.OnCheckedChangeListener
{
    final CalendarSettingsPanel owner;
    final List checkBoxes;
    final SettingsStore settings;

    CalendarsAllListener(CalendarSettingsPanel o, List cb, SettingsStore s)
    {
        owner = o;
        checkBoxes = cb;
        settings = s;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        Iterator it;
        String calendars = "";

        // Boxes are checked as well as disabled, so each one shows as selected while all calendars
        // are in use.
        if (isChecked) {
            it = checkBoxes.iterator();
            while (it.hasNext()) {
                ListItemSettingsCheckBox checkBox = (ListItemSettingsCheckBox) it.next();
                checkBox.setEnabled(false);
                checkBox.setChecked(true);
            }
            // "-1" stands for all calendars
            settings.setValue(Setting.CALENDAR_CALENDARS, "-1");
        } else {
            ListItemSettingsCheckBox settingsCb;
            it = checkBoxes.iterator();
            while (it.hasNext()) {
                settingsCb = (ListItemSettingsCheckBox) it.next();
                // Each box's tag must be its CalendarInfo. Example: boxes for calendars 2 and 7
                // store "2,7,"; with no boxes the stored list is empty.
                CalendarInfo calendarInfo = (CalendarInfo) settingsCb.getTag();
                calendars += calendarInfo.id + ",";
                settingsCb.setEnabled(true);
                // Every box stays checked here, which matches the stored list that names all of
                // them.
                settingsCb.setChecked(true);
            }
            settings.setValue(Setting.CALENDAR_CALENDARS, calendars);
        }
    }
}
