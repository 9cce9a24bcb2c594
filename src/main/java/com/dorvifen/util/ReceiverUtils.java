package com.dorvifen.util;

import android.content.BroadcastReceiver;
import android.content.Context;

public final class ReceiverUtils {
	public static final void unregister(Context context, BroadcastReceiver receiver) {
		try {
			context.unregisterReceiver(receiver);
		} catch (Throwable e) {}
	}
}
