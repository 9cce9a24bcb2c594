/*
 * Waits delayMillis on an AsyncTask background thread, then calls the callback's onComplete on the
 * UI thread. start runs the task, and cancelDelay cancels it with an interrupt, which ends the
 * sleep early. A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the callback
 * is then skipped.
 */
package com.dorvifen.util;

import android.os.AsyncTask;

public final class DelayedCallbackTask extends AsyncTask<Void, Void, Void>
{
	private long delayMillis;
	private TaskCallback callback;
	
	public DelayedCallbackTask(final long delayMillis, final TaskCallback callback)
	{
		this.delayMillis = delayMillis;
		this.callback = callback;
	}
	
	protected Void sleep(final Void... params)
	{
		try {
			// Any Throwable, including the interrupt from cancelDelay, is swallowed.
			Thread.sleep(delayMillis);
		} catch (final Throwable th) {}
		
		return null;
	}
	
	protected void finish(final Void result)
	{
		super.onPostExecute(result);
		
		if (callback != null) {
			callback.onComplete();
		}
	}
	
	public void start()
	{
		execute();
	}
	
	public void cancelDelay()
	{
		cancel(true);
	}
	
	@Override
	protected Void doInBackground(final Void... params)
	{
		return sleep(params);
	}
	
	@Override
	protected void onPostExecute(final Void result)
	{
		finish(result);
	}
}
