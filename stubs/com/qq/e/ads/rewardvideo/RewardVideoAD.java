// Stands in for GDT's rewarded video ad.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import com.cs.bd.ad.platform.PlatformAd;

public class RewardVideoAD extends PlatformAd {
    /**
     * Shows nothing, unlike GDT, which plays the video.
     */
    public void showAD(Activity activity) {
        reportShow();
    }
}
