/*
 * Slides the given top and bottom bars out with their slide-out animations and leaves them
 * invisible. Unlike SlideInRunnable, it receives the bar views rather than looking them up.
 */
package com.dorvifen.ui.panelsupport;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.dorvifen.R;

/** runnable hiding the small bars */
class SlideOutRunnable implements Runnable {

    final PanelGestureController controller;
    final View topBar;
    final View bottomBar;

    SlideOutRunnable(PanelGestureController controller, View topBar, View bottomBar) {
        this.controller = controller;
        this.topBar = topBar;
        this.bottomBar = bottomBar;
    }

    @Override
    public void run() {
        topBar.setAnimation(AnimationUtils
                .loadAnimation(controller.launcher, R.anim.slide_out_top));
        bottomBar.setAnimation(AnimationUtils
                .loadAnimation(controller.launcher, R.anim.slide_out_bottom));
        // INVISIBLE rather than GONE keeps the bars' space in the layout, so the rest of the
        // content does not shift when they hide.
        bottomBar.setVisibility(View.INVISIBLE);
        topBar.setVisibility(View.INVISIBLE);
    }
}
