// Stands in for Kuaishou's interstitial ad: showing reports show and close on the main looper.
package com.kwad.sdk.api;

import android.app.Activity;

import com.cs.bd.ad.platform.PlatformAd;

import common.core.base.thread.MainThreadExecutor;

public class KsInterstitialAd extends PlatformAd {
    private AdInteractionListener interactionListener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onSkippedAd();
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        interactionListener = listener;
    }

    /**
     * Draws nothing and ignores activity and config, while Kuaishou's SDK shows the ad before
     * reporting these.
     */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        MainThreadExecutor.post(() -> {
            interactionListener.onAdShow();
            interactionListener.onAdClosed();
        });
    }
}
