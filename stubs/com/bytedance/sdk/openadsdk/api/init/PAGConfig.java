// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk, not served here): PAGConfig, the app
// id the SDK starts with.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    final String appId;
    final boolean debugLog;

    private PAGConfig(Builder builder) {
        this.appId = builder.appId;
        this.debugLog = builder.debugLog;
    }

    public static class Builder {
        private String appId;
        private boolean debugLog;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            this.debugLog = debugLog;
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(this);
        }
    }
}
