// Stands in for the maker's ad SDK: the wrapper of a GDT ad.
package com.cs.bd.ad.platform.wrapper.gdt;

import com.cs.bd.ad.platform.PlatformAd;
import com.cs.bd.ad.platform.wrapper.AdWrapper;

public class GdtAdWrapper extends AdWrapper {
    public GdtAdWrapper(PlatformAd ad) {
        super(ad);
    }
}
