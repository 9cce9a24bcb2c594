/*
 * Lets PanelContainer hand out its touch events; the return value reports whether the event was
 * consumed.
 */
package com.dorvifen.ui;

import android.view.MotionEvent;

public interface TouchEventListener {
    public boolean onTouch(MotionEvent event);
}
