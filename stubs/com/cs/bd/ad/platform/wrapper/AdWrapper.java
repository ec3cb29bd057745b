// Stands in for the maker's ad SDK: wraps a network's ad object and relays its events to a listener.
package com.cs.bd.ad.platform.wrapper;

import com.cs.bd.ad.manager.AdEventHub;
import com.cs.bd.ad.platform.PlatformAd;

public abstract class AdWrapper {
    private final PlatformAd adObject;

    protected AdWrapper(PlatformAd adObject) {
        this.adObject = adObject;
    }

    public Object getAdObject() {
        return adObject;
    }

    public AdEventHub.AdEventListener getListener() {
        return adObject.listener;
    }

    public void setListener(AdEventHub.AdEventListener listener) {
        adObject.listener = listener;
    }
}
