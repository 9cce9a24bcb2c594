/*
 * Hides or shows the soft keyboard through the system InputMethodManager.
 */
package com.dorvifen.util;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class InputMethodUtils
{
	public static void hideKeyboard(final Context context, final IBinder windowToken)
	{
		final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// If no InputMethodManager is available, nothing is hidden.
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
		}
	}
	
	public static void showKeyboard(final Context context, final View view)
	{
		if (view != null) {
			final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The show request is posted on the view to run after 50 ms on its thread, not at
			// once. A null view does nothing.
			view.postDelayed(new ShowKeyboardTask(inputMethodManager, view), 50L);
		}
	}
}
