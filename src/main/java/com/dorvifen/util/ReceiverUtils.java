package com.dorvifen.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public final class ReceiverUtils {
	/**
	 * Registers a receiver of the app's own actions; from API 33 other apps cannot send to it.
	 */
	public static final void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// The not-exported flag exists only from API 33, so older versions register without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Exceptions are swallowed, so unregistering a receiver that is not registered does nothing.
	 */
	public static final void unregister(Context context, BroadcastReceiver receiver) {
		try {
			context.unregisterReceiver(receiver);
		} catch (Throwable e) {}
	}
}
