// Stands in for GroMore's ad slot of this ad type.
package com.bytedance.msdk.api.v2.slot;

import java.util.Map;

public class GMAdSlotInterstitial extends GMAdSlotBase {
    public GMAdSlotInterstitial(Map<String, Object> params) {
        super(params);
    }
}
