// Stands in for the maker's ad SDK: the content of a loaded ad.
package com.cs.bd.ad.manager.extend;

public class AdData {
    private final AdBean bean;
    private final int adType;

    AdData(AdBean bean, int adType) {
        this.bean = bean;
        this.adType = adType;
    }

    AdBean getBean() {
        return bean;
    }

    /** The ad type code. */
    public int c() {
        return adType;
    }
}
