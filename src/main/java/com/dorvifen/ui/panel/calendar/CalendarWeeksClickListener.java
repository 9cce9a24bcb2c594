/*
 * Opens a chooser for how many weeks of events the calendar panel covers. Each click builds six
 * items for 1, 2, 4, 8, 12 and 16 weeks, with first arguments 0 to 5 and the week count as value.
 * It gives the dialog the stored weeks setting and hands the choice to CalendarWeeksListener,
 * which receives this listener.
 */
package com.dorvifen.ui.panel.calendar;

import android.content.Context;
import android.view.View;

import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.ui.dialogs.ChooserDialog;
import com.dorvifen.ui.dialogs.ChooserItem;

import java.util.ArrayList;
import java.util.List;

class CalendarWeeksClickListener
    implements View.OnClickListener
{
    final CalendarSettingsPanel panel;
    final Context context;
    final String title;
    final SettingsStore settings;
    
    CalendarWeeksClickListener(CalendarSettingsPanel panel,
            Context context, String title, SettingsStore settings)
    {
        this.panel = panel;
        this.context = context;
        this.title = title;
        this.settings = settings;
    }
    
    @Override
    public void onClick(View view) {
        List<ChooserItem> items = new ArrayList<ChooserItem>();
        // Only the one-week label uses the singular string; each label is the number, a space and
        // the localized word.
        items.add(new ChooserItem(0, "1 " + context.getString(
            R.string.settings_chooser_item_calendar_weeks_week), 1));
        items.add(new ChooserItem(1, "2 " + context.getString(
            R.string.settings_chooser_item_calendar_weeks_weeks), 2));
        items.add(new ChooserItem(2, "4 " + context.getString(
            R.string.settings_chooser_item_calendar_weeks_weeks), 4));
        items.add(new ChooserItem(3, "8 " + context.getString(
            R.string.settings_chooser_item_calendar_weeks_weeks), 8));
        items.add(new ChooserItem(4, "12 " + context.getString(
            R.string.settings_chooser_item_calendar_weeks_weeks), 12));
        items.add(new ChooserItem(5, "16 " + context.getString(
            R.string.settings_chooser_item_calendar_weeks_weeks), 16));
        
        // Kept as Integer, not unboxed, so the value goes to the dialog as stored.
        Integer value = (Integer)settings.getValue(Setting.CALENDAR_WEEKS);
        
        ChooserDialog chooser = new ChooserDialog(context, title, items, value);
        chooser.setListener(new CalendarWeeksListener(this));
        chooser.show();
    }
}
