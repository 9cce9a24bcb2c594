/*
 * Callback run when a task such as DelayedCallbackTask finishes.
 */
package com.dorvifen.util;

public interface TaskCallback
{
	void onComplete();
}
