/*
 * Runnable that, when run, passes its stored handler to AdRequestHandler.dispatchCompletion with a
 * null callback argument.
 */
package com.socdm.adgeneration;

public final class CompletionTask implements Runnable {
    public final AdRequestHandler handler;

    public CompletionTask(AdRequestHandler handler, AdRequestHandler.Callback callback) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        AdRequestHandler.dispatchCompletion(this.handler, (AdRequestHandler.Callback)null);
    }
}
