/*
 * Static entry points that take an AdConfig and a module record; isHandled returns false whenever
 * the config carries no helper.
 */
package com.cs.bd.ad.config;

import com.cs.bd.ad.http.bean.ModuleInfoBean;
import com.cs.bd.ad.manager.AdControlManager;

public abstract class AdHelper {

    public static boolean isHandled(AdConfig config, ModuleInfoBean result) {
        if (config.helper != null) {
            throw null;
        }
        return false;
    }

    public static void dispatch(AdConfig config, ModuleInfoBean result, AdControlManager.DispatchCallback callback) {
        AdHelper helper = config.helper;
        throw null;
    }
}
