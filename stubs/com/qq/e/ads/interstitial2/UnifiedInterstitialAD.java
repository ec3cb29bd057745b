// Stands in for GDT's interstitial and full-screen video ad.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import com.cs.bd.ad.platform.PlatformAd;

public class UnifiedInterstitialAD extends PlatformAd {
    /**
     * Shows nothing, unlike GDT, which shows the ad.
     */
    public void show(Activity activity) {
        reportShow();
    }

    public void showFullScreenAD(Activity activity) {
        reportShow();
    }
}
