/*
 * Keeps the app running as a foreground service, with an ongoing, minimum-priority notification
 * that reopens LauncherActivity when tapped. onStartCommand builds and posts this notification on
 * every start. onDestroy removes it, then starts the service again if the FOREGROUND setting in
 * SettingsStore is still true. The service cannot be bound.
 */
package com.dorvifen.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dorvifen.LauncherActivity;
import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;

public final class ForegroundService extends Service
{

	public IBinder onBind(final Intent intent)
	{
		return null;
	}
	
	public int onStartCommand(final Intent intent, final int flags, final int startId)
	{
		final Intent notificationIntent = new Intent(this, LauncherActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing LauncherActivity to the front instead of
		// stacking a new copy.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with this request code, so the
		// notification always holds a fresh one.
		final PendingIntent pendingIntent = PendingIntent.getActivity(this, 666, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		final String notificationTitle = getString(R.string.app_name) + " " + getString(R.string.notification_persistent_content_title);
		final String notificationMessage = getString(R.string.notification_persistent_content_text);

		final Notification notification = new NotificationCompat.Builder(this)
			.setSmallIcon(R.drawable.icon_notification_foreground)
			.setContentTitle(notificationTitle)
			.setContentText(notificationMessage)
			.setContentIntent(pendingIntent)
			.setPriority(Notification.PRIORITY_MIN)
			.setOngoing(true)
			.build();
		
		startForeground(666, notification);
		
		// The start mode is whatever Service returns by default.
		return super.onStartCommand(intent, flags, startId);
	}
	
	public void onDestroy()
	{
		super.onDestroy();
		stopForeground(true);
		
		final SettingsStore settings = (SettingsStore) ModuleRegistry.getInstance().getModule(0);
		
		// The service restarts only while the setting is on, so turning it off lets a stop end the
		// service.
		if ((Boolean) settings.getValue(Setting.FOREGROUND)) {
			startService(new Intent(this, ForegroundService.class));
		}
	}
}
