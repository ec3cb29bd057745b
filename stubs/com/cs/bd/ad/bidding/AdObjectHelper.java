// Stands in for the maker's ad SDK: reads and drives a loaded ad object of any network.
package com.cs.bd.ad.bidding;

import com.cs.bd.ad.platform.PlatformAd;
import com.cs.bd.ad.platform.wrapper.AdWrapper;

public final class AdObjectHelper {
    private AdObjectHelper() {
    }

    public static float readEcpm(Object adObject) {
        Object ad = adObject instanceof AdWrapper ? ((AdWrapper) adObject).getAdObject() : adObject;
        return ad instanceof PlatformAd ? ((PlatformAd) ad).ecpm : 0f;
    }

    /** The stand-in networks take no bid results. */
    public static void show(Object adObject, int event) {
    }

    /** The stand-in networks hold nothing to release. */
    public static void dispatchEvent(Object adObject, int event) {
    }
}
