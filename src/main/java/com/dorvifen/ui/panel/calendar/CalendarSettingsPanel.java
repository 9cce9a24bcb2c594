/*
 * Builds the calendar settings screen: a General group with one row that opens the weeks chooser,
 * and, when the calendar reader in module 2 returns any calendars, a Calendars group. That group
 * starts with a show-all checkbox and then one checkbox per calendar, each tagged with its
 * CalendarInfo. The stored calendars value, -1 for all or comma-separated ids, sets the initial
 * checks, and the show-all listener is given the list of per-calendar boxes.
 */
package com.dorvifen.ui.panel.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.calendar.CalendarInfo;
import com.dorvifen.calendar.CalendarReader;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.ui.listitem.ListItemSettings;
import com.dorvifen.ui.listitem.ListItemSettingsCheckBox;
import com.dorvifen.ui.listitem.ListItemSettingsGroup;
import com.dorvifen.ui.panel.BasePanelView;
import com.dorvifen.util.ObjectList;

import java.util.ArrayList;
import java.util.List;

public final class CalendarSettingsPanel
    extends BasePanelView
{
    public CalendarSettingsPanel(Context context) {
        super(context);
    }

    
    @Override
    protected int getLayoutResourceId() {
        return R.layout.panel_calendar_settings;
    }
    
    
    @Override
    protected void onLayoutReady(Context context) {
        // All building happens in init, which reads its context from getContext rather than from
        // this parameter.
        init();
    }
    
    
    protected void init() {
        ModuleRegistry modules = ModuleRegistry.getInstance();
        Context context = getContext();
        Resources resources = context.getResources();
        LayoutInflater inflater = getLayoutInflater();
        
        // Module 0 holds the settings.
        SettingsStore settings = 
                (SettingsStore)modules.getModule(0);
        
        ViewGroup holder = (ViewGroup)findViewById(R.id.settings_holder);
        
        ListItemSettingsGroup generalGroup = (ListItemSettingsGroup)inflater.inflate(
                R.layout.listitem_settings_group, holder, false);
        generalGroup.setTitle(resources.getString(R.string.settings_group_general));
        holder.addView(generalGroup);
        
        ListItemSettings listItem =
                (ListItemSettings)inflater.inflate(
                    R.layout.listitem_settings, generalGroup, false);
        String title = resources.getString(R.string.settings_item_title_calendar_panel_weeks);
        listItem.setTitle(title);
        listItem.setDescription(
                resources.getString(R.string.settings_item_description_calendar_panel_weeks));
        listItem.setOnClickListener(
                new CalendarWeeksClickListener(this, context, title, settings));
        generalGroup.addView(listItem);
        
        // General is expanded before the calendars are read, so it is expanded even when no
        // calendar group follows.
        generalGroup.setExpanded(true, false);
        
        // Module 2 holds the calendar reader.
        CalendarReader reader = 
                (CalendarReader)modules.getModule(2);
        
        ObjectList calendars = reader.getCalendars();
        // With no calendars, the Calendars group is not added at all, not even the show-all box.
        if (calendars.size() > 0) {
            ListItemSettingsGroup calGroup = (ListItemSettingsGroup)inflater.inflate(
                    R.layout.listitem_settings_group, holder, false);
            calGroup.setTitle(resources.getString(R.string.settings_group_calendars));
            holder.addView(calGroup);
            
            ListItemSettingsCheckBox item = 
                    (ListItemSettingsCheckBox)inflater.inflate(
                            R.layout.listitem_settings_checkbox, calGroup, false);
            item.setTitle(resources.getString(
                    R.string.settings_item_title_calendar_panel_calendars_show_all));
            item.setDescription(resources.getString(
                    R.string.settings_item_description_calendar_panel_calendars_show_all));
            String value = (String)settings.getValue(Setting.CALENDAR_CALENDARS);
            if ("-1".equals(value)) {
                item.setChecked(true);
            }
            else {
                item.setChecked(false);
            }
            
            // The list is still empty when handed to the listener; the loop below fills it, and
            // the listener keeps the same list object, so it sees every per-calendar box.
            List<ListItemSettingsCheckBox> itemList = new ArrayList<ListItemSettingsCheckBox>();
            item.setOnCheckedChangeListener(new CalendarsAllListener(this, itemList, settings));
            
            calGroup.addView(item);
            
            for (int i = 0; i < calendars.size(); i++) {
                CalendarInfo info = (CalendarInfo)calendars.get(i);
                
                item = (ListItemSettingsCheckBox)inflater.inflate(
                        R.layout.listitem_settings_checkbox, calGroup, false);
                
                // The CalendarInfo is stored as the view's tag as well as passed to the toggle
                // listener below.
                item.setTag(info);
                
                item.setTitle(info.displayName);
                item.setDescription(info.accountName);
                
                // While show-all is set, every calendar box is checked and disabled.
                if ("-1".equals(value)) {
                    item.setEnabled(false);
                    item.setChecked(true);
                }
                else {
                    // Example: with 2,5 a calendar whose id is 5 is checked and one with id 3 is
                    // not; an empty stored string splits into one empty id, so nothing is checked.
                    String[] ids = value.split(",");
                    boolean present = false;
                    for (String id : ids) {
                        if (String.valueOf(info.id).equals(id)) {
                            present = true;
                        }
                    }
                    
                    if (present) {
                        item.setChecked(true);
                    }
                    else {
                        item.setChecked(false);
                    }
                }
                
                // Each calendar box gets its own toggle listener bound to its CalendarInfo, after
                // the initial check, so that check is set with no listener attached.
                item.setOnCheckedChangeListener(new CalendarToggleListener(this, settings, info));
                
                itemList.add(item);
                calGroup.addView(item);
            }
            
            calGroup.setExpanded(true, false);
        }
    }
    
    
    @Override
    protected boolean hasMenu() {
        return false;
    }
}
