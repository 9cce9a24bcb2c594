package com.dorvifen.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Instances;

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
        Cursor cur = cr.query(queryUri, projection, null, null, null);
        // A null cursor yields an empty list.
        if (cur != null)
        {
            while (cur.moveToNext())
            {
                try
                {
                    long id = cur.getLong(0);
                    String an = cur.getString(1);
                    String dn = cur.getString(2);
                    String on = cur.getString(3);
                    calendars.add(new CalendarInfo(id, an , dn, on));
                }
                catch(Exception e) {}
            }
            cur.close();
        }
        return calendars;
    }
    
    /**
     * Adds whole weeks as fixed 7-day spans, e.g. 2 weeks adds 1,209,600,000 ms; daylight-saving
     * shifts are not applied.
     */
    private long addWeeks(Date date, int weeks)
    {
        long millis = date.getTime();
        millis += (86400L * 7) * 1000 * weeks;
        return millis;
    }
    
    /**
     * The window starts now, so instances that already began before now may not be included; count
     * 0 gives an empty window.
     */
    public ObjectList getEventsForWeeks(int count)
    {
        Date start = new Date();
        return queryInstances(start.getTime(), addWeeks(start, count));
    }
    
    private ObjectList queryInstances(long t1, long t2)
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
        
        // Instances expands recurring events, so one event can yield several rows sharing an
        // EVENT_ID.
        Cursor cur = Instances.query(cr, projection, t1, t2);
        if (cur != null && cur.moveToFirst())
        {
            do
            {
                CalendarEvent ce = new CalendarEvent();
                // Ids are read as int and would be truncated if a stored id exceeded int range.
                ce.eventRowId = cur.getInt(0);
                ce.calendarId = cur.getInt(1);
                ce.eventId = cur.getInt(2);
                ce.title = cur.getString(3);
                // ALL_DAY is stored as 0 or 1; any other value counts as false.
                ce.allDay = "1".equals(cur.getString(4));
                ce.beginTime = cur.getLong(5);
                ce.endTime = cur.getLong(6);
                items.add(ce);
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
