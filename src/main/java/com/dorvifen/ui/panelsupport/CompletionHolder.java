package com.dorvifen.ui.panelsupport;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;

/**
 * Listener of a panel transition animation. At its end the callback's completion is posted to the
 * main thread rather than run inside the animation's end, which comes during drawing, so the
 * callback can change the view tree safely.
 */
class CompletionHolder implements Animation.AnimationListener {

    PanelCallback callback;

    /**
     * Bound to the main looper, so the completion runs there even if the holder was built on
     * another thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    CompletionHolder(PanelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        // Each end posts a new completion, so an animation that ends twice completes twice.
        this.handler.post(new DeferredCompletion(this));
    }
}
