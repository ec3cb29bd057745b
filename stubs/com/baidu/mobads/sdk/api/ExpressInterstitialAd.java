// Stands in for Baidu's interstitial ad.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import com.cs.bd.ad.platform.PlatformAd;

public class ExpressInterstitialAd extends PlatformAd {
    /**
     * Shows nothing, unlike Baidu's, which displays the interstitial.
     */
    public void show(Activity activity) {
        reportShow();
    }
}
