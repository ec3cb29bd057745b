// Stands in for the maker's ad SDK: the ads that one load returned.
package com.cs.bd.ad.params.result;

import java.util.List;

public class AdResult {
    private final List<AdResultItem> adList;

    public AdResult(List<AdResultItem> adList) {
        this.adList = adList;
    }

    public List<AdResultItem> getAdList() {
        return adList;
    }
}
