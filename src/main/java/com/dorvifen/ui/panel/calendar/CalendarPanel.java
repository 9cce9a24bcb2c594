/*
 * Lists upcoming calendar events from the reader in module 2, kept to the calendars chosen in
 * settings. refreshEvents reloads the list when the layout is ready, on refresh and on activation,
 * and swaps the matches into the list's adapter. A broadcast receiver is registered in
 * onLayoutReady and removed on stop. The menu offers a new event, which opens a calendar editor at
 * the next half hour, and calendar settings, which are requested by broadcast.
 */
package com.dorvifen.ui.panel.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.calendar.CalendarEvent;
import com.dorvifen.calendar.CalendarReader;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.location.IntentLauncher;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.ui.panel.BasePanelView;
import com.dorvifen.ui.panelsupport.PanelType;
import com.dorvifen.util.ObjectList;
import com.dorvifen.util.ReceiverUtils;

import java.util.ArrayList;
import java.util.List;

public final class CalendarPanel
    extends BasePanelView
{
    /**
     * Created once in the constructor so the same instance is registered in onLayoutReady and
     * removed in stop.
     */
    private BroadcastReceiver shutdownReceiver;
    
    public CalendarPanel(Context context) {
        super(context);
        shutdownReceiver = new CalendarShutdownReceiver(this);
    }
    
    
    @Override
    protected int getLayoutResourceId() {
        return R.layout.panel_calendar;
    }
    
    
    @Override
    protected void onLayoutReady(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorvifen.1.-1");
        // Registered against the given context; unregistered when the panel stops.
        ReceiverUtils.register(context, shutdownReceiver, filter);

        refreshEvents();
    }

    @Override
    public void stop() {
        super.stop();
        ReceiverUtils.unregister(getContext(), shutdownReceiver);
    }

    
    @Override
    protected void onRefresh() {
        super.onRefresh();
        refreshEvents();
    }

    
    @Override
    public void activate() {
        super.activate();
        refreshEvents();
    }
    
    
    private void refreshEvents() {
        ModuleRegistry modules = ModuleRegistry.getInstance();
        Context context = getContext();
        
        boolean newAdapter = false;
        
        // Module 2 holds the calendar reader, module 0 the settings.
        CalendarReader reader = (CalendarReader)
            modules.getModule(2);
        SettingsStore settings = (SettingsStore)
            modules.getModule(0);
        
        // Both settings are cast directly, so a weeks value that is not an Integer throws, and a
        // null weeks value fails on unboxing.
        int weeks = (Integer)settings.getValue(Setting.CALENDAR_WEEKS);
        String calendarsSetting = (String)settings.getValue(Setting.CALENDAR_CALENDARS);
        
        ObjectList events = reader.getEventsForWeeks(weeks);
        ObjectList matches = new ObjectList(CalendarEvent.class);
        for (int i = 0; i < events.size(); i++) {
            CalendarEvent event = (CalendarEvent)events.get(i);
            // The value -1 means all calendars; any other value is taken as comma-separated ids.
            // Example: with 3,7 an event in calendar 7 is kept and one in calendar 5 is dropped;
            // ids are compared as exact strings, so 3, 7 with a space would not match 7.
            if (!"-1".equals(calendarsSetting)) {
                String[] calendarIds = calendarsSetting.split(",");
                for (String id : calendarIds) {
                    if (String.valueOf(event.calendarId).equals(id)) {
                        matches.add(event);
                        break;
                    }
                }
            }
            else {
                matches.add(event);
            }
        }
        
        // With no matches the message is shown, but the code still goes on to empty the adapter,
        // so old rows do not stay.
        if (matches.size() > 0) {
            hideMessage();
        }
        else {
            showMessage(R.string.default_text_calendar_none);
        }
        
        events.clear();

        ListView eventsList = (ListView)findViewById(R.id.list_view);
        
        // The first refresh creates the adapter; later ones reuse the one already on the list
        // view.
        CalendarEventAdapter adapter = null;
        if ((eventsList != null) && (eventsList.getAdapter() != null)) {
            adapter = (CalendarEventAdapter)eventsList.getAdapter();
        }
        else {
            adapter = new CalendarEventAdapter(context);
            newAdapter = true;
        }
        
        // clear and addAll replace the whole contents instead of appending.
        adapter.clear();
        adapter.addAll(matches.toArray());
        
        
        if (newAdapter) {
            eventsList.setAdapter(adapter);
        }
        
        adapter.notifyDataSetChanged();
    }

    
    @Override
    protected boolean hasMenu() {
        return true;
    }
    
    
    @Override
    protected List buildMenuItems(Context context) {
        List items = new ArrayList();
        // The values a and b are what onItemChosen matches on; both items use 0 as their first
        // argument.
        items.add(new ChooserItem(0, context.getString(R.string.chooser_item_calendar_panel_new_event), "a"));
        items.add(new ChooserItem(0, context.getString(R.string.chooser_item_settings), "b"));
        
        return items;
    }
    
    
    @Override
    protected void onItemChosen(ChooserItem item) {
        Context context = getContext();
        
        if ("a".equals(item.value)) {
            // Round up to the next half hour.
            long timeStamp = (long)(Math.ceil(System.currentTimeMillis() / 1800000.0) * 1800000.0);
            // Example: at 10:07 the start is 10:30 and the end 11:30; at exactly 10:30 ceil leaves
            // the time unchanged.
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, timeStamp);
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, timeStamp + DateUtils.HOUR_IN_MILLIS);
            IntentLauncher.launchAlternate(context, intent);
        }
        else if ("b".equals(item.value)) {
            // Settings open by broadcast: the intent carries the code of
            // PanelType.CALENDAR_SETTINGS under a fixed extra key.
            Intent intent2 = new Intent("com.dorvifen.1.6");
            intent2.putExtra("com.dorvifen.2._2",  PanelType.CALENDAR_SETTINGS.getCode());
            context.sendBroadcast(intent2);
        }
    }
}
