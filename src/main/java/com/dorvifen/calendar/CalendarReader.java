/*
 * Reads the device calendar provider through a ContentResolver and turns cursor rows into plain
 * objects. getCalendars lists calendar rows as CalendarInfo. getEventsForWeeks sets a window from
 * now to some weeks ahead, and queryInstances returns each event occurrence in it as
 * CalendarEvent. Both read columns by position, so each projection's order must match the index
 * reads below, and both close the cursor before returning.
 */
package com.dorvifen.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Instances;
import android.text.format.DateUtils;

import com.dorvifen.loader.BaseLoader;
import com.dorvifen.util.ObjectList;

import java.util.Date;

public final class CalendarReader extends BaseLoader
{
    public CalendarReader(Context context, int id)
    {
        super(context,id);
    }
    
    public ObjectList getCalendars()
    {
        String[] projection = new String[]
        {
            Calendars._ID,
            Calendars.ACCOUNT_NAME,
            Calendars.CALENDAR_DISPLAY_NAME,
            Calendars.OWNER_ACCOUNT
        };
        
        Context ctx = getContext();
        Uri queryUri = Calendars.CONTENT_URI;
        ObjectList calendars = new ObjectList();
        
        ContentResolver cr = ctx.getContentResolver();
        // A null selection and sort order return every calendar row in provider order; a null
        // cursor yields an empty list.
        Cursor cur = cr.query(queryUri, projection, null, null, null);
        if (cur != null)
        {
            while (cur.moveToNext())
            {
                // A row whose read throws is skipped, and the loop continues with the next row.
                try
                {
                    long id = cur.getLong(0);
                    String accountName = cur.getString(1);
                    String displayName = cur.getString(2);
                    String ownerAccount = cur.getString(3);
                    calendars.add(new CalendarInfo(id, accountName , displayName, ownerAccount));
                }
                catch(Exception e) {}
            }
            cur.close();
        }
        return calendars;
    }
    
    private long addWeeks(Date date, int weeks)
    {
        long millis = date.getTime();
        // For weeks = 2 this adds 2 × 604,800,000 = 1,209,600,000 ms to the start time.
        millis += DateUtils.WEEK_IN_MILLIS * weeks;
        return millis;
    }
    
    public ObjectList getEventsForWeeks(int count)
    {
        Date start = new Date();
        return queryInstances(start.getTime(), addWeeks(start, count));
    }
    
    private ObjectList queryInstances(long begin, long end)
    {
        ContentResolver cr = getContext().getContentResolver();
        ObjectList items = new ObjectList();
        
        String[] projection = new String[]
        {
            Instances._ID,
            Instances.CALENDAR_ID,
            Instances.EVENT_ID,
            Instances.TITLE,
            Instances.ALL_DAY,
            Instances.BEGIN,
            Instances.END
        };
        
        // Instances.query expands recurring events, so one event can appear as several rows with
        // the same eventId but different instanceId and begin times.
        Cursor cur = Instances.query(cr, projection, begin, end);
        if (cur != null && cur.moveToFirst())
        {
            do
            {
                CalendarEvent event = new CalendarEvent();
                event.instanceId = cur.getInt(0);
                event.calendarId = cur.getInt(1);
                event.eventId = cur.getInt(2);
                event.title = cur.getString(3);
                // ALL_DAY is stored as 0 or 1, so the flag is set only when the value reads as the
                // string "1".
                event.allDay = "1".equals(cur.getString(4));
                event.beginTime = cur.getLong(5);
                event.endTime = cur.getLong(6);
                items.add(event);
            }
            while(cur.moveToNext());
        }
        if (cur != null)
        {
            cur.close();
        }
        return items;
    }
}
