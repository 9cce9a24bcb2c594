/*
 * Two-outcome callback, either skipped or completed; OnceCallback implements it.
 */
package com.dorvifen.ui.panelsupport;

public interface PanelCallback {
    void onSkip();

    void onComplete();
}
