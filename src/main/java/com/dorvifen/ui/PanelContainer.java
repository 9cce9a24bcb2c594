/*
 * A frame layout whose touch handling can be handed to one external listener; with no listener
 * set, it falls back to ordinary frame layout handling.
 */
package com.dorvifen.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public final class PanelContainer extends FrameLayout {
    /**
     * Null until setOnTouchEventListener is called; setting it back to null restores the default
     * handling.
     */
    private TouchEventListener touchListener;

    public PanelContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PanelContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelContainer(Context context) {
        super(context);
    }

    public void setOnTouchEventListener(TouchEventListener listener) {
        touchListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            // The listener's return value becomes the consumed flag, so returning false on a down
            // event means later events of that gesture are not delivered here.
            return touchListener.onTouch(event);
        }

        return super.onTouchEvent(event);
    }
}
