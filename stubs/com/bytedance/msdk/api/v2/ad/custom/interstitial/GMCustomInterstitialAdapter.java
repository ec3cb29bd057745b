// Stands in for GroMore's custom interstitial adapter base.
package com.bytedance.msdk.api.v2.ad.custom.interstitial;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

public abstract class GMCustomInterstitialAdapter extends GMCustomBaseAdapter {
    public abstract void load(Context context, GMAdSlotInterstitial slot, GMCustomServiceConfig config);

    public abstract boolean isReady();

    public abstract void showAd(Activity activity);

    public void callInterstitialShow() {
        report("show");
    }

    public void callInterstitialAdClick() {
        report("click");
    }

    public void callInterstitialClosed() {
        report("close");
    }
}
