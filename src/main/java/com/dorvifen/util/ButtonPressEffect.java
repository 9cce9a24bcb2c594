/*
 * Dims a touched view to 45% opacity while the finger is down and restores the alpha it had before
 * the press on release, cancel or any other action.
 */
package com.dorvifen.util;

import android.view.MotionEvent;
import android.view.View;

public final class ButtonPressEffect implements View.OnTouchListener {

	private float originalAlpha = 1.0F;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				originalAlpha = v.getAlpha();
				v.setAlpha(0.45F);
				break;
		    case MotionEvent.ACTION_MOVE:
		    	v.setAlpha(0.45F);
		        break;
		    case MotionEvent.ACTION_UP:
		    	v.setAlpha(originalAlpha);
		        break;
		    default:
		    	v.setAlpha(originalAlpha);
		        break;
		}

		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}

}
