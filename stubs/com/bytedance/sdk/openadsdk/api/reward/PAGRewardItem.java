// Stand-in for the Pangle SDK (not served here): PAGRewardItem.
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardItem {
}
