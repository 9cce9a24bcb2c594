package com.dorvifen.ui.panel.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvifen.util.ReceiverUtils;

/**
 * CalendarPanel's receiver. It is registered for "com.dorvifen.1.-1" only, on which it unregisters
 * itself.
 */
class CalendarShutdownReceiver extends BroadcastReceiver
{
    final CalendarPanel panel;

    CalendarShutdownReceiver(CalendarPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Constant first: a null or different action does nothing, and the receiver stays
        // registered.
        if ("com.dorvifen.1.-1".equals(intent.getAction())) {
            ReceiverUtils.unregister(context, this);
        }
    }
}
