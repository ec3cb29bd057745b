// Stands in for the maker's ad SDK: shows an ad view. In a container the ad reports shown; on its
// own (popup, video) it reports shown, reward verified and closed, in that order, on the main
// looper.
package com.cs.bd.ad.manager.extend;

import common.core.base.thread.MainThreadExecutor;

public final class g_2 {
    private g_2() {
    }

    public static void c(f_2 adView) {
        if (adView.container != null) {
            adView.container.removeAllViews();
            adView.container.addView(adView.view);
        }
        AdBean bean = adView.data.getBean();
        MainThreadExecutor.post(() -> {
            AdBean.AdListener listener = bean.getListener();
            if (listener == null) {
                return;
            }
            listener.onAdShowed(bean);
            if (adView.container == null) {
                listener.onRewardVerify(true);
                listener.onAdClosed();
            }
        });
    }
}
