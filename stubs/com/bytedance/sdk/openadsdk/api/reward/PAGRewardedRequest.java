// Stand-in for the Pangle SDK (not served here): PAGRewardedRequest, one load request.
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardedRequest {
    public PAGRewardedRequest() {
    }
}
