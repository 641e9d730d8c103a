/*
 * Adapts an AdRequestHandler to Runnable: running it calls the static AdRequestHandler.dispatch
 * with the owner given at construction and a null second argument.
 */
package com.socdm.adgeneration;

public final class DelegatingRunnable implements Runnable {
    public final AdRequestHandler owner;

    public DelegatingRunnable(
            AdRequestHandler owner,
            AdRequestHandler.Callback callback
    ) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AdRequestHandler.dispatch(owner, null);
    }
}
