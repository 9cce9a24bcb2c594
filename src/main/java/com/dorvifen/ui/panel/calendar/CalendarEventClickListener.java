/*
 * Opens one calendar event in another app: the click builds an ACTION_VIEW intent whose data is
 * the event's URI under CalendarContract.Events, adds begin and end time extras, and hands it to
 * IntentLauncher.launchAlternate.
 */
package com.dorvifen.ui.panel.calendar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;

import com.dorvifen.calendar.CalendarEvent;
import com.dorvifen.location.IntentLauncher;

final class CalendarEventClickListener implements View.OnClickListener
{
    final CalendarEvent event;
    final long beginTime;
    final long endTime;
    final Context context;
    
    CalendarEventClickListener(
        CalendarEvent event, long beginTime, long endTime, Context context)
    {
        this.event = event;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.context = context;
    }
    
    
    @Override
    public void onClick(View view) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        StringBuilder uriBuilder = new StringBuilder()
            .append(CalendarContract.Events.CONTENT_URI.toString())
            .append("/")
            .append(event.eventId);
        viewIntent.setData(Uri.parse(uriBuilder.toString()));
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity; CLEAR_TASK clears
        // any existing task of the opened activity first.
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The adapter passes the event's unshifted begin and end times here.
        viewIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime);
        viewIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime);
        IntentLauncher.launchAlternate(context, viewIntent);
    }
}
