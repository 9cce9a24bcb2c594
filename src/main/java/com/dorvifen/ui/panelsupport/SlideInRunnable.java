/*
 * Slides the top and bottom bars of the controller's root view back into sight using their
 * slide-in animations.
 */
package com.dorvifen.ui.panelsupport;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dorvifen.R;

/** runnable showing the small bars */
class SlideInRunnable implements Runnable {

    final PanelGestureController controller;

    SlideInRunnable(PanelGestureController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        View bottomBar = controller.rootView.findViewById(R.id.bar_bottom);
        View topBar = controller.rootView.findViewById(R.id.bar_top);
        Animation animTop = AnimationUtils.loadAnimation(controller.launcher, R.anim.slide_in_top);
        Animation animBottom = AnimationUtils.loadAnimation(controller.launcher, R.anim.slide_in_bottom);
        // Animations are attached before visibility changes, so each bar appears through its slide
        // rather than all at once.
        topBar.setAnimation(animTop);
        bottomBar.setAnimation(animBottom);
        bottomBar.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);
    }
}
