// Stands in for Baidu's splash ad.
package com.baidu.mobads.sdk.api;

import android.view.ViewGroup;
import com.cs.bd.ad.platform.PlatformAd;

public class SplashAd extends PlatformAd {
    /**
     * Ignores container, unlike Baidu's, which draws the splash into it.
     */
    public void show(ViewGroup container) {
        reportShow();
    }
}
