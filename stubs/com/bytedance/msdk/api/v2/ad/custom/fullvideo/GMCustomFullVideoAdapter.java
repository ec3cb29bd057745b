// Stands in for GroMore's custom full-screen video adapter base.
package com.bytedance.msdk.api.v2.ad.custom.fullvideo;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

public abstract class GMCustomFullVideoAdapter extends GMCustomBaseAdapter {
    public abstract void load(Context context, GMAdSlotFullVideo slot, GMCustomServiceConfig config);

    public abstract boolean isReady();

    public abstract void showAd(Activity activity);

    public void callFullVideoAdShow() {
        report("show");
    }

    public void callFullVideoAdClick() {
        report("click");
    }

    public void callFullVideoComplete() {
        report("complete");
    }

    public void callFullVideoAdClosed() {
        report("close");
    }
}
