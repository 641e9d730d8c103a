/*
 * Runnable that, when run, passes its stored handler to AdRequestHandler.dispatchState with a null
 * callback argument.
 */
package com.socdm.adgeneration;

public final class StateDispatchTask implements Runnable {
    public final AdRequestHandler handler;

    public StateDispatchTask(AdRequestHandler handler, AdRequestHandler.Callback callback) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        AdRequestHandler.dispatchState(this.handler, (AdRequestHandler.Callback)null);
    }
}
