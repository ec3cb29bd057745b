// Stands in for the maker's ad SDK: one loaded ad object.
package com.cs.bd.ad.params.result;

public class AdResultItem {
    private final Object adObject;

    public AdResultItem(Object adObject) {
        this.adObject = adObject;
    }

    public Object getAdObject() {
        return adObject;
    }
}
