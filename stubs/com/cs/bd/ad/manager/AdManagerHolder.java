// Stands in for the maker's ad SDK: holds the SDK's shared managers.
package com.cs.bd.ad.manager;

import android.content.Context;

public final class AdManagerHolder {
    private static final AdManagerHolder INSTANCE = new AdManagerHolder();
    private final EcpmStats ecpmStats = new EcpmStats();

    private AdManagerHolder() {
    }

    public static AdManagerHolder get(Context context) {
        return INSTANCE;
    }

    public EcpmStats getEcpmStats() {
        return ecpmStats;
    }
}
