/*
 * Writes error messages to the Android log under one fixed tag, prefixed with the method name in
 * angle brackets.
 */
package com.dorvifen.util;

import android.util.Log;

public final class Logger {
	public static void	logError(String method, String error) {
		Log.e("DorviFen", "<" + method + "> " + error);
	}
}
