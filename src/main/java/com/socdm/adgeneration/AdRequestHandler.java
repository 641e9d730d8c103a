/*
 * Routes each step of an ad request to one callback. A callback passed to a dispatch method wins;
 * otherwise the handler's stored callback is used; with neither, the event is dropped without
 * error. Every dispatch method finds its target through the same helper, then calls the one
 * matching Callback method.
 */
package com.socdm.adgeneration;

import androidx.annotation.Nullable;

/**
 * Hands the steps of an ad request to a callback: the request itself, its completion, an error, a
 * state change and a value. A callback given to a dispatch replaces the handler's own.
 */
public class AdRequestHandler {

    public interface Callback {
        void onRequest();

        void onComplete();

        void onError(ADGConsts.ADGErrorCode errorCode);

        void onStateChanged();

        void onValue(Object value);
    }

    public final Callback callback;

    public AdRequestHandler(Callback callback) {
        // May be null; dispatches then do nothing unless a callback is passed.
        this.callback = callback;
    }

    @Nullable
    private static Callback target(AdRequestHandler handler, @Nullable Callback callback) {
        // Checking the passed callback first is what lets a caller override the handler's
        // callback. A null handler is allowed.
        if (callback != null) return callback;
        return handler != null ? handler.callback : null;
    }

    public static void dispatch(AdRequestHandler handler, @Nullable Callback callback) {
        Callback target = target(handler, callback);
        if (target != null) target.onRequest();
    }

    public static void dispatchCompletion(AdRequestHandler handler, @Nullable Callback callback) {
        Callback target = target(handler, callback);
        if (target != null) target.onComplete();
    }

    /**
     * The error code is handed on unchanged, and only when a target exists.
     */
    public static void dispatchError(AdRequestHandler handler, ADGConsts.ADGErrorCode errorCode, @Nullable Callback callback) {
        Callback target = target(handler, callback);
        if (target != null) target.onError(errorCode);
    }

    public static void dispatchState(AdRequestHandler handler, @Nullable Callback callback) {
        Callback target = target(handler, callback);
        if (target != null) target.onStateChanged();
    }

    public static void dispatchValue(AdRequestHandler handler, Object value, @Nullable Callback callback) {
        Callback target = target(handler, callback);
        if (target != null) target.onValue(value);
    }
}
