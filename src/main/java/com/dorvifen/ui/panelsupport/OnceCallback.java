/*
 * PanelCallback that ignores skips and runs its action on the first completion only; later
 * completions log an error instead.
 */
package com.dorvifen.ui.panelsupport;

import com.dorvifen.util.Logger;

final class OnceCallback implements PanelCallback {

    final Runnable action;

    private boolean ran;

    OnceCallback(Runnable action) {
        this.action = action;
        ran = false;
    }

    @Override
    public void onSkip() {}

    @Override
    public void onComplete() {
        if (ran) {
            // already completed once
            Logger.logError(PanelGestureController.class.getSimpleName(), "?");
        } else {
            if (action != null) action.run();
            // Set after the action, so a throwing action leaves the flag false. A null action
            // still counts as completed.
            ran = true;
        }
    }
}
