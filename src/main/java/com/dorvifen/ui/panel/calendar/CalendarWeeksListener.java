/*
 * Saves the chosen item's value as the CALENDAR_WEEKS setting, using the settings store of the
 * owning click listener.
 */
package com.dorvifen.ui.panel.calendar;

import com.dorvifen.data.settings.Setting;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.ui.dialogs.ChooserListener;

class CalendarWeeksListener implements ChooserListener
{
    final CalendarWeeksClickListener owner;

    CalendarWeeksListener(CalendarWeeksClickListener o)
    {
        owner = o;
    }

    @Override
    public void onItemChosen(ChooserItem item)
    {
        // The chooser item's value must be an Integer, or this cast fails.
        owner.settings.setValue(Setting.CALENDAR_WEEKS, (Integer) item.value);
    }
}
