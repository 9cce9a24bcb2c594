package com.dorvifen.ui.panelsupport;

/** runnable handling deferred completion of a panel callback */
class DeferredCompletion implements Runnable {

    /**
     * Runs the holder's callback at execution time, so a callback replaced or cleared before then
     * is the one used.
     */
    final CompletionHolder target;

    DeferredCompletion(CompletionHolder target) {
        this.target = target;
    }

    @Override
    public void run() {
        if (target.callback != null) {
            target.callback.onComplete();
        }
    }
}
