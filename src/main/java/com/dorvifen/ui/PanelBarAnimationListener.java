package com.dorvifen.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.dorvifen.R;

/**
 * End of the panel bar's slide-out in TopBar.showTitle: the title text is emptied, so the next
 * title slides the panel bar in again instead of only swapping the text.
 */
/* package */ class PanelBarAnimationListener implements Animation.AnimationListener {
    /* package */ final TopBar topBar;

    /* package */ PanelBarAnimationListener(TopBar topBar) {
        this.topBar = topBar;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}

    /**
     * Visibility is read when the slide-out ends, so a showTitle made during the slide-out is not
     * wiped.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // A title shown again while the bar was sliding out made it visible; that title stays.
        if (topBar.findViewById(R.id.bar_top_panel).getVisibility() != View.VISIBLE) {
            ((TextView) topBar.findViewById(R.id.title)).setText("");
        }
    }
}
