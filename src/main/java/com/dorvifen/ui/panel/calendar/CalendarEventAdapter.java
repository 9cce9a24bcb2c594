/*
 * Turns calendar events into list rows: getView reuses a recycled row or inflates one, and
 * bindView fills in the day name, a when-text and the title and sets a click listener for that
 * event. For all-day events, both text helpers subtract the default zone's raw offset from the
 * times before formatting.
 */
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

public final class CalendarEventAdapter
    extends ArrayAdapter
{
    public CalendarEventAdapter(Context context) {
        // The resource id -1 is never used for inflation, because getView is overridden and
        // inflates listitem_calendar_event itself.
        super(context, -1);
    }
    
    
    @Override
    public View getView(int position, View recycled, ViewGroup parent) {
        Context context = getContext();
        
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
        // A fresh listener is set on every bind, so a recycled row opens the event it now shows,
        // not the one it held before.
        view.setOnClickListener(new CalendarEventClickListener(event, event.beginTime, event.endTime, context));
        
        TextView whenView = (TextView)view.findViewById(R.id.calendar_event_when_text_view);
        
        TextView dayView = (TextView)view.findViewById(R.id.calendar_event_day_text_view);
        whenView.setText(getWhenText(context, event));
        dayView.setText(getDayText(context, event));
        
        TextView titleView = (TextView)view.findViewById(R.id.calendar_event_title_text_view);
        titleView.setText(event.title);
    }
    

    private static String getDayText(Context context, CalendarEvent event) {
        long begin;
        
        if (event.allDay) {
            // Example: with a raw offset of +2 hours (7,200,000 ms), a begin of 00:00 UTC becomes
            // 22:00 UTC the day before, which is 00:00 local on the event's own date; getRawOffset
            // leaves out daylight saving.
            long zoneOffset = TimeZone.getDefault().getRawOffset();
            begin = event.beginTime - zoneOffset;
        }
        else {
            begin = event.beginTime;
        }

        return DateFormatter.getFullDayName(new Date(begin));
    }
    
    
    private static String getWhenText(
        Context context, CalendarEvent event)
    {
        long begin, end;
        boolean differentDays = false;
        boolean allDay = event.allDay;
        
        if (allDay) { // All-day times are shifted by the local zone offset.
            long zoneOffset = TimeZone.getDefault().getRawOffset();
            begin = event.beginTime - zoneOffset;
            end = event.endTime - zoneOffset;
        }
        else {
            begin = event.beginTime;
            end = event.endTime;
        }
        
        Date beginDate = new Date(begin);

        String beginDateText = DateFormatter.getDate(context, beginDate);
        String timeString = beginDateText;
        if (!allDay) {
            timeString += (" " + DateFormatter.getTime(context, beginDate));
        }
        
        Date endDate;
        if (allDay) {
            endDate = new Date(end - 1); // Avoids overrun to next day at midnight.
        }
        else {
            endDate = new Date(end);
        }
        
        // Example, all-day: begin Monday 00:00 and end Tuesday 00:00 give an end of Monday
        // 23:59:59.999, so the dates match and only the one date is shown.
        String endDateText = DateFormatter.getDate(context, endDate);
        if (!endDateText.equals(beginDateText)) {
            timeString += (" - " + endDateText);
            differentDays = true;
        }
        
        // For timed events, the same day gives date, begin time, a dash and end time; different
        // days give begin date and time, a dash, then end date and end time.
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
