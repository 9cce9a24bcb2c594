package com.dorvifen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started service that does one refresh per start: update() runs on a worker thread, then the
 * service stops itself (see StopServiceTask). Alarms from UpdateScheduler start it again.
 */
public abstract class BaseUpdateService extends Service
{
    protected abstract void update();

    @Override
    public IBinder onBind(final Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId)
    {
        // Network and geocoder calls must stay off the main thread.
        new Thread(new StopServiceTask(this)).start();
        // Not sticky, so if the process is killed the service stays down until an alarm starts it
        // again.
        return START_NOT_STICKY;
    }
}
