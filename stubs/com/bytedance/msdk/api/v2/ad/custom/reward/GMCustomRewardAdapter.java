// Stands in for GroMore's custom rewarded video adapter base.
package com.bytedance.msdk.api.v2.ad.custom.reward;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public abstract class GMCustomRewardAdapter extends GMCustomBaseAdapter {
    public abstract void load(Context context, GMAdSlotRewardVideo slot, GMCustomServiceConfig config);

    public abstract boolean isReady();

    public abstract void showAd(Activity activity);

    public void callRewardedAdShow() {
        report("show");
    }

    public void callRewardClick() {
        report("click");
    }

    /**
     * Records only rewardVerify(); GroMore passes the whole item on.
     */
    public void callRewardVerify(RewardItem item) {
        report("rewardVerify " + item.rewardVerify());
    }

    public void callRewardVideoComplete() {
        report("complete");
    }

    public void callRewardedAdClosed() {
        report("close");
    }
}
