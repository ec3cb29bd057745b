// Stands in for Kuaishou's full-screen video ad: showing reports play end and dismiss on the main
// looper.
package com.kwad.sdk.api;

import android.app.Activity;

import com.cs.bd.ad.platform.PlatformAd;

import common.core.base.thread.MainThreadExecutor;

public class KsFullScreenVideoAd extends PlatformAd {
    private FullScreenVideoAdInteractionListener interactionListener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        interactionListener = listener;
    }

    /**
     * Draws nothing and never reports play start, while Kuaishou's SDK plays the video in its own
     * page first.
     */
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        MainThreadExecutor.post(() -> {
            interactionListener.onVideoPlayEnd();
            interactionListener.onPageDismiss();
        });
    }
}
