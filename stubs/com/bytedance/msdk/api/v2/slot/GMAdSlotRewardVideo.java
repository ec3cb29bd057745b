// Stands in for GroMore's ad slot of this ad type.
package com.bytedance.msdk.api.v2.slot;

import java.util.Map;

public class GMAdSlotRewardVideo extends GMAdSlotBase {
    public GMAdSlotRewardVideo(Map<String, Object> params) {
        super(params);
    }
}
