/** Stand-in for Google Mobile Ads, new API (not available here): the reward of a rewarded ad. */
package com.google.android.gms.ads.rewarded;

/** An amount of a reward type. */
public class RewardItem {
    private final int amount;
    private final String type;

    public RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
