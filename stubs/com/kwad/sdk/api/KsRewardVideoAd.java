// Stands in for Kuaishou's rewarded video ad: showing reports reward verified, play end and
// dismiss on the main looper.
package com.kwad.sdk.api;

import android.app.Activity;

import com.cs.bd.ad.platform.PlatformAd;

import common.core.base.thread.MainThreadExecutor;

public class KsRewardVideoAd extends PlatformAd {
    private RewardAdInteractionListener interactionListener;

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();

        void onVideoSkipToEnd(long playDuration);

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onExtraRewardVerify(int extraRewardType);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        interactionListener = listener;
    }

    /**
     * Draws nothing and grants the reward at once, while Kuaishou's SDK plays the video before
     * reporting it.
     */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        MainThreadExecutor.post(() -> {
            interactionListener.onRewardVerify();
            interactionListener.onVideoPlayEnd();
            interactionListener.onPageDismiss();
        });
    }
}
