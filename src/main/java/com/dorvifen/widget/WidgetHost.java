/*
 * Hosts app widgets for an activity. onLoad creates the AppWidgetManager and an AppWidgetHost, so
 * it must run before picking or creating views. setCallbackAndBroadcast stores a
 * WidgetViewCallback, and startPickWidget then allocates an id and opens the system picker. The
 * activity forwards results to onActivityResult, which opens the widget's configuration screen or
 * builds the view at once, hands it to the callback and clears the callback. Cancelled results
 * free the allocated id.
 */
package com.dorvifen.widget;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dorvifen.R;
import com.dorvifen.loader.BaseLoader;

import java.util.ArrayList;

/**
* The widget host is the core used for loading a widget view and managing it's life time.
*/
public final class WidgetHost extends BaseLoader
{
    private AppWidgetManager appWidgetManager;
    
    private AppWidgetHost appWidgetHost;
    
    /**
     * Receiver for the next delivered view; set by setCallbackAndBroadcast and cleared after one
     * delivery.
     */
    private WidgetViewCallback callback;
    
    public WidgetHost(Context context, int id)
    {
        super(context, id);
    }
    
    @Override
    public void onLoad()
    {
        super.onLoad();
        Context ctx = getContext();
        
        appWidgetManager = AppWidgetManager.getInstance(ctx);
        // The resource id serves as this host's id, keeping its widget ids apart from other
        // hosts'.
        appWidgetHost = new AppWidgetHost(ctx, R.id.appwidget_host_id);
    }
    
    public void startHostListening()
    {
        if (appWidgetHost != null)
        {
            // A failure to start listening is shown as a long toast with the exception class and
            // message instead of being thrown.
            try { appWidgetHost.startListening(); }
            catch(Throwable e)
            {
                String text = e.getClass().getCanonicalName() + ": " + e.getMessage();
                Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
            }
        }
    }
    
    public void stopHostListening()
    {
        if (appWidgetHost != null)
            appWidgetHost.stopListening();
    }
    
    public void setCallbackAndBroadcast(WidgetViewCallback cb)
    {
        callback = cb;
        // The callback is kept until the next widget view is delivered; the broadcast carries no
        // extras.
        getContext().sendBroadcast(new Intent("com.dorvifen.1.13"));
    }
    
    public void startPickWidget(Activity context)
    {
        // The id is allocated before picking so the picker can bind the chosen provider to it.
        int appWidgetId = this.appWidgetHost.allocateAppWidgetId();
        Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Empty custom lists add no entries to the picker beyond the installed providers.
        pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_INFO, new ArrayList<AppWidgetProviderInfo>());
        pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS, new ArrayList<Bundle>());
        context.startActivityForResult(pickIntent, R.id.request_pick_appwidget);
    }
    
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == R.id.request_pick_appwidget)
            {
                // Check if we need to perform configuration before widget is ready
                handlePickResult(context, data);
            }
            else if (requestCode == R.id.request_create_appwidget)
            {
                // Create and return the widget with deliverWidgetView()
                handleCreateResult(context, data);
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED && data != null)
        {
            // A cancelled result carries the allocated id, which is deleted so it does not stay
            // reserved; -1 marks a result without one.
            int id = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (id != -1)
            {
                appWidgetHost.deleteAppWidgetId(id);
            }
        }
    }
    
    /**
     * When the widget is chosen, we either ask the user for more configuration info if needed
     * else it's directly passed ahead to the widget creation handling.
     */
    private void handlePickResult(Activity context, Intent pickResult)
    {
        int appWidgetId = pickResult.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        
        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
        // The configuration activity's result returns as request_create_appwidget, so
        // onActivityResult finishes creation in handleCreateResult.
        if (info.configure != null)
        {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.setComponent(info.configure);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            context.startActivityForResult(intent, R.id.request_create_appwidget);
        }
        else
        {
            // perform this function "inline"
            handleCreateResult(context, pickResult);
        }
    }
    
    private void handleCreateResult(Activity context, Intent result)
    {
        int appWidgetId = result.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        deliverWidgetView(context, appWidgetId);
    }
    
    private void deliverWidgetView(Activity context, int widgetId)
    {
        AppWidgetHostView hostView = createWidgetView(widgetId);
        if (callback != null)
            callback.onWidgetViewReady(widgetId, hostView);
        // Cleared even when null, so each stored callback receives at most one view.
        callback = null;
    }
    
    public AppWidgetHostView createWidgetView(int widgetId)
    {
        Context context = getContext();
        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widgetId);
        AppWidgetHostView hostView = appWidgetHost.createView(context, widgetId, info);
        hostView.setAppWidget(widgetId, info);
        return hostView;
    }
    
    public AppWidgetProviderInfo getWidgetInfo(int widgetId)
    {
        // The manager returns null for an id with no bound provider.
        return appWidgetManager.getAppWidgetInfo(widgetId);
    }
    
    public void deleteWidget(int id)
    {
        // Frees the id so this host no longer holds it.
        appWidgetHost.deleteAppWidgetId(id);
    }
}
