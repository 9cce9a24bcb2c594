/*
 * Receives the host view for a widget once it is ready to show.
 */
package com.dorvifen.widget;

import android.appwidget.AppWidgetHostView;

public interface WidgetViewCallback
{
    public void onWidgetViewReady(int appWidgetId, AppWidgetHostView hostView);
}
