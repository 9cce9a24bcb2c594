package com.dorvifen.ui.panelsupport;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * End of the swipe animation: the controller is no longer animating and the swipe is finished,
 * committed or retracted.
 */
class SwipeAnimatorListener extends AnimatorListenerAdapter {

    final PanelGestureController controller;

    SwipeAnimatorListener(PanelGestureController controller) {
        this.controller = controller;
    }

    /**
     * Animator also calls onAnimationEnd after a cancel, so a cancelled swipe is finished here
     * too.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // Cleared before finishSwipe runs, so finishSwipe and anything it starts see the
        // controller as idle.
        this.controller.animating = false;
        this.controller.finishSwipe();
    }
}
