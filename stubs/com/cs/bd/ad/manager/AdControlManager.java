// Stands in for the maker's ad SDK: loads a group of modules, one ad per module, each carrying the
// module's ecpm. With AdSdk.failLoads set, each module fails with code 3.
package com.cs.bd.ad.manager;

import android.content.Context;

import com.cs.bd.ad.AdSdk;
import com.cs.bd.ad.bidding.AdBiding;
import com.cs.bd.ad.config.AdConfig;
import com.cs.bd.ad.http.bean.ModuleInfoBean;
import com.cs.bd.ad.info.AdInfo;
import com.cs.bd.ad.params.result.AdResult;
import com.cs.bd.ad.params.result.AdResultItem;
import com.cs.bd.ad.platform.PlatformAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdControlManager {
    private static AdControlManager instance;

    public interface DispatchCallback {
    }

    public static synchronized AdControlManager getInstance(Context context) {
        AdSdk.resolveTimeStamp(context, System.currentTimeMillis());
        if (instance == null) {
            instance = new AdControlManager();
        }
        return instance;
    }

    public List<AdBiding> loadGroupAd(AdConfig config, List<ModuleInfoBean> modules) {
        if (modules == null) {
            return null;
        }
        List<AdBiding> result = new ArrayList<>();
        for (ModuleInfoBean module : modules) {
            if (AdSdk.failLoads) {
                result.add(new AdBiding(Collections.singletonList(module), 3));
                continue;
            }
            Object ad = PlatformAd.create(module.getSourceType(), module.getSubType(), module.getEcpm());
            AdResult response = new AdResult(Collections.singletonList(new AdResultItem(ad)));
            result.add(new AdBiding(true, new AdInfo(module, response)));
        }
        return result;
    }

    /** The stand-in keeps no bids for later. */
    public void recycleBidding(int moduleId, AdBiding bidding) {
    }
}
