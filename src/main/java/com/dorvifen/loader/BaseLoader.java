/*
 * Base for loaders: keeps the Context and integer id passed at construction, exposed through
 * getContext and getLoaderId, and offers onLoad for subclasses to override.
 */
package com.dorvifen.loader;

import android.content.Context;

public abstract class BaseLoader {

	private Context context;
	private int loaderId;

	public BaseLoader(Context context, int loaderId) {
		super();
		
		this.context = context;
		this.loaderId = loaderId;
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void onLoad() {}
	
	protected Context getContext() {
		return context;
	}
	
	public int getLoaderId() {
		return loaderId;
	}
	
}
