// Stands in for GDT's splash ad.
package com.qq.e.ads.splash;

import android.view.ViewGroup;
import com.cs.bd.ad.platform.PlatformAd;

public class SplashAD extends PlatformAd {
    /**
     * The container stays empty, unlike GDT, which shows the splash in it.
     */
    public void showAd(ViewGroup container) {
        reportShow();
    }
}
