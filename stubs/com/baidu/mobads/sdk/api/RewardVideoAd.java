// Stands in for Baidu's rewarded video ad.
package com.baidu.mobads.sdk.api;

import com.cs.bd.ad.platform.PlatformAd;

public class RewardVideoAd extends PlatformAd {
    /**
     * Plays nothing, unlike Baidu's, which plays the video.
     */
    public void show() {
        reportShow();
    }
}
