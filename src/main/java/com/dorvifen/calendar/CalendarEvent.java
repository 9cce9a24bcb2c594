/*
 * Plain data record for one occurrence of a calendar event.
 */
package com.dorvifen.calendar;

public final class CalendarEvent
{
    public String title;
    public int calendarId, eventId, instanceId;
    public long beginTime, endTime;
    public boolean allDay;
}
