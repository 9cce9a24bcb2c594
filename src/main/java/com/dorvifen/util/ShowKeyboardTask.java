/*
 * Runnable that asks InputMethodManager to show the soft keyboard for one view. InputMethodUtils
 * posts it with a delay, and a null manager makes it do nothing.
 */
package com.dorvifen.util;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardTask implements Runnable
{
	final InputMethodManager inputMethodManager;
	final View targetView;
	
	ShowKeyboardTask(final InputMethodManager inputMethodManager, final View targetView)
	{
		this.inputMethodManager = inputMethodManager;
		this.targetView = targetView;
	}
	
	public void run()
	{
		if (inputMethodManager != null) {
			inputMethodManager.showSoftInput(targetView, 0);
		}
	}
}
