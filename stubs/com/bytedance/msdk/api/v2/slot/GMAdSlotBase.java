// Stands in for GroMore's ad slot: the extra parameters that the host passes to an adapter.
package com.bytedance.msdk.api.v2.slot;

import java.util.Map;

public class GMAdSlotBase {
    private final Map<String, Object> params;

    public GMAdSlotBase(Map<String, Object> params) {
        this.params = params;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
