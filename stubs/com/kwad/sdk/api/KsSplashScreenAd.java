// Stands in for Kuaishou's splash ad: its view reports show start and end on the main looper.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.cs.bd.ad.platform.PlatformAd;

import common.core.base.thread.MainThreadExecutor;

public class KsSplashScreenAd extends PlatformAd {
    public interface SplashScreenAdInteractionListener {
        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();

        void onAdShowStart();

        void onAdShowEnd();

        void onAdShowError(int code, String msg);

        void onAdClicked();

        void onSkippedAd();
    }

    /**
     * Returns an empty view that reports at once, while Kuaishou's view shows the splash ad.
     */
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        MainThreadExecutor.post(() -> {
            listener.onAdShowStart();
            listener.onAdShowEnd();
        });
        return new View(context);
    }
}
