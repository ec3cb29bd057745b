// Stands in for GroMore's custom adapter config: the network slot id that the adapter serves.
package com.bytedance.msdk.api.v2.ad.custom.bean;

public class GMCustomServiceConfig {
    private final String adnNetworkSlotId;

    public GMCustomServiceConfig(String adnNetworkSlotId) {
        this.adnNetworkSlotId = adnNetworkSlotId;
    }

    public String getAdnNetworkSlotId() {
        return adnNetworkSlotId;
    }
}
