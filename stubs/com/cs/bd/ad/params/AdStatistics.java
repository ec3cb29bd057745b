// Stands in for the maker's ad SDK: the statistics of an ad config (the stand-in uploads none).
package com.cs.bd.ad.params;

import sdk.common.utils.log.core.AdLogger;

public class AdStatistics {
    public void recordLoad() {
        AdLogger.log("AdStatistics", "load");
    }
}
