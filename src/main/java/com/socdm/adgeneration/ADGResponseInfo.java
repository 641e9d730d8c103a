package com.socdm.adgeneration;

import jp.obnotia.sscore.type.Optional;

/**
 * What an ad response says about the ad: markup, bid id, win notice URL, format, type and status.
 */
public final class ADGResponseInfo {

    public final Optional adm;
    public final Optional bidId;
    public final Optional nurl;
    public final Optional format;
    public final Optional type;
    public final Optional status;

    ADGResponseInfo(Optional adm, Optional bidId, Optional nurl, Optional format, Optional type, Optional status) {
        this.adm = adm;
        this.bidId = bidId;
        this.nurl = nurl;
        this.format = format;
        this.type = type;
        this.status = status;
    }
}
