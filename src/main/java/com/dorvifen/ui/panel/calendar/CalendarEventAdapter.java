package com.dorvifen.ui.panel.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorvifen.R;
import com.dorvifen.calendar.CalendarEvent;
import com.dorvifen.util.DateFormatter;

import java.util.Date;
import java.util.TimeZone;

/**
 * List adapter for calendar events; -1 is passed as the resource because rows are inflated in
 * getView.
 */
public final class CalendarEventAdapter
    extends ArrayAdapter
{
    public CalendarEventAdapter(Context context) {
        super(context, -1);
    }
    
    
    @Override
    public View getView(int position, View recycled, ViewGroup parent) {
        Context context = getContext();
        
        // Recycled rows are reused and rebound, so every field is set again on each bind.
        if (recycled == null) {
            recycled = LayoutInflater.from(context).inflate(
                R.layout.listitem_calendar_event, parent, false);
        }
        
        bindView(context, recycled, (CalendarEvent)getItem(position));
        
        return recycled;
    }
    
    
    private static void bindView(
        Context context, View view, CalendarEvent event)
    {
        long time0 = event.beginTime;
        long time1 = event.endTime;
        
        // Passes the raw, unshifted begin and end times to the click listener, unlike the
        // displayed text.
        view.setOnClickListener(new CalendarEventClickListener(event, time0, time1, context));
        
        TextView whenView = (TextView)view.findViewById(R.id.calendar_event_when_text_view);
        
        TextView dayView = (TextView)view.findViewById(R.id.calendar_event_day_text_view);
        whenView.setText(getWhenText(context, event));
        dayView.setText(getDayText(context, event));
        
        TextView titleView = (TextView)view.findViewById(R.id.calendar_event_title_text_view);
        titleView.setText(event.title);
    }
    

    private static String getDayText(Context context, CalendarEvent event) {
        new String();

        long time0;
        
        if (event.allDay) {
            // Only the raw zone offset is subtracted, so daylight saving time is not included in
            // the shift.
            long zoneOffset = TimeZone.getDefault().getRawOffset();
            time0 = event.beginTime - zoneOffset;
        }
        else {
            time0 = event.beginTime;
        }

        return DateFormatter.getFullDayName(new Date(time0));
    }
    
    
    /**
     * Builds text like "date time - time" for one day, or "date time - date time" when the event
     * spans days.
     */
    private static String getWhenText(
        Context context, CalendarEvent event)
    {
        new String();
        
        long time0, time1;
        boolean differentDays = false;
        boolean allDay = event.allDay;
        
        // For example, at a raw offset of +2 h, an all-day begin of 00:00 UTC becomes 22:00 UTC
        // the previous day, which shows as local midnight.
        if (allDay) { // All-day times are shifted by the local zone offset.
            long zoneOffset = TimeZone.getDefault().getRawOffset();
            time0 = event.beginTime - zoneOffset;
            time1 = event.endTime - zoneOffset;
        }
        else {
            time0 = event.beginTime;
            time1 = event.endTime;
        }
        
        Date beginDate = new Date(time0);

        String firstTime = DateFormatter.getDate(context, beginDate);
        String timeString = firstTime;
        if (!allDay) {
            timeString += (" " + DateFormatter.getTime(context, beginDate));
        }
        
        Date endDate;
        if (allDay) {
            // An all-day end is exclusive midnight; subtracting 1 ms keeps a one-day event showing
            // a single date.
            endDate = new Date(time1 - 1); // Avoids overrun to next day at midnight.
        }
        else {
            endDate = new Date(time1);
        }
        
        String secondTime = DateFormatter.getDate(context, endDate);
        // Dates are compared as formatted strings, so the range only appears when the formatted
        // end date differs.
        if (!secondTime.equals(firstTime)) {
            timeString += (" - " + secondTime);
            differentDays = true;
        }
        
        if (!allDay) {
            String endTimeString = DateFormatter.getTime(context, endDate);
            if (differentDays) {
                timeString += (" " + endTimeString);
            }
            else {
                timeString += (" - " + endTimeString);
            }
        }
        
        return timeString;
    }
}
