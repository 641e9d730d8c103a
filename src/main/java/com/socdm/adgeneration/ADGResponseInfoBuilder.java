/*
 * Collects six response strings through chained setters and turns them into an ADGResponseInfo.
 * Each setter stores one value and returns the same builder, so calls can be chained in any order
 * before build.
 */
package com.socdm.adgeneration;

import jp.obnotia.sscore.type.Optional;

class ADGResponseInfoBuilder {

    private String adm;
    private String bidId;
    private String nurl;
    private String format;
    private String type;
    private String status;

    /**
     * Wraps each stored value with Optional.of and passes them in the order adm, bidId, nurl,
     * format, type, status; a field whose setter was never called is still null here.
     */
    public ADGResponseInfo build() {
        return new ADGResponseInfo(
                Optional.of(adm),
                Optional.of(bidId),
                Optional.of(nurl),
                Optional.of(format),
                Optional.of(type),
                Optional.of(status)
        );
    }

    public ADGResponseInfoBuilder setAdm(String adm) {
        this.adm = adm;
        return this;
    }

    public ADGResponseInfoBuilder setFormat(String format) {
        this.format = format;
        return this;
    }

    public ADGResponseInfoBuilder setBidId(String bidId) {
        this.bidId = bidId;
        return this;
    }

    public ADGResponseInfoBuilder setNurl(String nurl) {
        this.nurl = nurl;
        return this;
    }

    public ADGResponseInfoBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public ADGResponseInfoBuilder setStatus(String status) {
        this.status = status;
        return this;
    }

    public ADGResponseInfoBuilder() {
    }
}
