/*
 * Shows the shared rewarded ad over the stored activity; it relies on admobInit having created the
 * ad first.
 */
package com.uu100.mfcq.gp;

final class RewardedAdShower implements Runnable {
    @Override
    public void run() {
        UnityPlayerActivity.mUURewardedAd.show(UnityPlayerActivity.inst);
    }
}
