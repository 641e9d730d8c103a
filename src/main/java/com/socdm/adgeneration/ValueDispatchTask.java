/*
 * Runnable that keeps a handler and an arbitrary value, then forwards both to
 * AdRequestHandler.dispatchValue with a null callback argument when run.
 */
package com.socdm.adgeneration;

public final class ValueDispatchTask implements Runnable {
    public final AdRequestHandler handler;
    public final Object value;

    public ValueDispatchTask(AdRequestHandler handler, Object value, AdRequestHandler.Callback callback) {
        this.handler = handler;
        this.value = value;
    }

    @Override
    public final void run() {
        AdRequestHandler.dispatchValue(this.handler, this.value, (AdRequestHandler.Callback)null);
    }
}
