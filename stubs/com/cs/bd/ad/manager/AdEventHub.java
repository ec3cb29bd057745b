// Stands in for the maker's ad SDK: the listeners of an ad config.
package com.cs.bd.ad.manager;

import com.cs.bd.ad.http.bean.ModuleInfoBean;
import com.cs.bd.ad.info.AdInfo;

public final class AdEventHub {
    private AdEventHub() {
    }

    public interface AdEventListener {
        void onAdInfoFinish(boolean success, AdInfo adInfo);

        void onAdImageFinish(AdInfo adInfo);

        void onAdFail(int reason);

        void onAdShowed(Object ad);

        void onAdClicked(Object ad);

        void onAdClosed(Object ad);

        void onRewardVerify(boolean rewardVerify);

        void onRewardVideoPlayFinish(Object ad);

        default void onVideoPlayFinish(Object ad) {
        }

        default void onSkippedVideo(Object ad) {
        }

        default void onAdShowFail(Object ad) {
        }
    }

    public interface AdShowListener {
    }

    public interface AdClickListener {
        boolean accepts(ModuleInfoBean module);
    }
}
