package com.socdm.d.adgeneration.utils;

/**
 * The outcome of a background request: its result, or the exception that ended it.
 */
public interface AsyncTaskListener {

    void onSuccess(Object result);

    void onError(Exception e);
}
