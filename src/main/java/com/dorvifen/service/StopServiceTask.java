/*
 * Runs a service's update, then stops that service.
 */
package com.dorvifen.service;

class StopServiceTask implements Runnable
{
	final BaseUpdateService service;
	
	StopServiceTask(final BaseUpdateService service)
	{
		this.service = service;
	}

	public void run()
	{
		service.update();
		service.stopSelf();
	}
}
