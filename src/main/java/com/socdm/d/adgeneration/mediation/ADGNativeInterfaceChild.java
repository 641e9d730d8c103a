package com.socdm.d.adgeneration.mediation;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Base of a mediation adapter that Ad Generation drives: it sets the context, ad id, frame and
 * listener, then calls loadProcess, startProcess, stopProcess and finishProcess.
 */
public abstract class ADGNativeInterfaceChild {

    public Context ct;

    public String adId;

    public boolean enableTestMode;

    public String contentUrl;

    public ViewGroup layout;

    public Integer width;

    public Integer height;

    public boolean expandFrame;

    public boolean isOriginInterstitial;

    public ADGNativeInterfaceListener listener;

    public abstract boolean checkOSVersion();

    public abstract boolean loadProcess();

    public abstract void startProcess();

    public abstract void stopProcess();

    public abstract void finishProcess();
}
