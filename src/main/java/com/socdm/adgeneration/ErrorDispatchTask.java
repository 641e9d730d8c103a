/*
 * Runnable that keeps a handler and an error code. When run, it forwards both to
 * AdRequestHandler.dispatchError with a null callback argument.
 */
package com.socdm.adgeneration;

public final class ErrorDispatchTask implements Runnable {
    public final AdRequestHandler handler;
    public final ADGConsts.ADGErrorCode errorCode;

    public ErrorDispatchTask(AdRequestHandler handler, ADGConsts.ADGErrorCode errorCode, AdRequestHandler.Callback callback) {
        this.handler = handler;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        AdRequestHandler.dispatchError(this.handler, this.errorCode, (AdRequestHandler.Callback)null);
    }
}
