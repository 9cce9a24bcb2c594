package com.dorvifen.ui.panelsupport;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * End of the swipe animation: the controller is no longer animating and the swipe is finished,
 * committed or retracted.
 */
class SwipeAnimatorListener extends AnimatorListenerAdapter {

    final PanelGestureController panel;

    SwipeAnimatorListener(PanelGestureController panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.panel.animating = false;
        this.panel.finishSwipe();
    }
}
