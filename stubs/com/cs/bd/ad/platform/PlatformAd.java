// Stands in for the ad networks' ad objects (GDT, Baidu, Kuaishou): each carries an ecpm and, when
// shown, reports shown, reward verified and closed, in that order, on the main looper.
package com.cs.bd.ad.platform;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.cs.bd.ad.http.bean.ModuleInfoBean;
import com.cs.bd.ad.manager.AdEventHub;
import com.cs.bd.ad.platform.wrapper.baidu.BaiduAdWrapper;
import com.cs.bd.ad.platform.wrapper.gdt.GdtAdWrapper;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import common.core.base.thread.MainThreadExecutor;

public abstract class PlatformAd {
    public float ecpm;
    public AdEventHub.AdEventListener listener;

    protected void reportShow() {
        MainThreadExecutor.post(() -> {
            if (listener != null) {
                listener.onAdShowed(this);
                listener.onRewardVerify(true);
                listener.onAdClosed(this);
            }
        });
    }

    /**
     * The ad that a module of the given source and type loads: Kuaishou ads as they are, GDT and
     * Baidu ads in their wrappers.
     */
    public static Object create(int source, int type, float ecpm) {
        PlatformAd ad;
        if (source == ModuleInfoBean.SOURCE_KS) {
            ad = type == ModuleInfoBean.TYPE_SPLASH ? new KsSplashScreenAd()
                    : type == ModuleInfoBean.TYPE_REWARD ? new KsRewardVideoAd()
                    : type == ModuleInfoBean.TYPE_INTERSTITIAL ? new KsInterstitialAd() : new KsFullScreenVideoAd();
        } else if (source == ModuleInfoBean.SOURCE_BAIDU) {
            ad = type == ModuleInfoBean.TYPE_SPLASH ? new SplashAd()
                    : type == ModuleInfoBean.TYPE_REWARD ? new RewardVideoAd()
                    : type == ModuleInfoBean.TYPE_INTERSTITIAL ? new ExpressInterstitialAd() : new FullScreenVideoAd();
        } else {
            ad = type == ModuleInfoBean.TYPE_SPLASH ? new SplashAD()
                    : type == ModuleInfoBean.TYPE_REWARD ? new RewardVideoAD() : new UnifiedInterstitialAD();
        }
        ad.ecpm = ecpm;
        if (source == ModuleInfoBean.SOURCE_KS) {
            return ad;
        }
        return source == ModuleInfoBean.SOURCE_BAIDU ? new BaiduAdWrapper(ad) : new GdtAdWrapper(ad);
    }
}
