// Stand-in for Google Mobile Ads' admanager.AdManagerAdRequest (not served here): an Ad Manager
// request.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

public class AdManagerAdRequest extends AdRequest {
    private AdManagerAdRequest(AdRequest.Builder builder) {
        super(builder);
    }

    public static final class Builder {
        private final AdRequest.Builder base = new AdRequest.Builder();

        public Builder setContentUrl(String contentUrl) {
            base.setContentUrl(contentUrl);
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(base);
        }
    }
}
