// Stands in for the maker's ad SDK: a module's load result.
package com.cs.bd.ad.info;

import com.cs.bd.ad.http.bean.ModuleInfoBean;
import com.cs.bd.ad.params.result.AdResult;

public class AdInfo {
    private final ModuleInfoBean moduleInfo;
    private final AdResult response;

    public AdInfo(ModuleInfoBean moduleInfo, AdResult response) {
        this.moduleInfo = moduleInfo;
        this.response = response;
    }

    public ModuleInfoBean getModuleInfo() {
        return moduleInfo;
    }

    public AdResult getResponse() {
        return response;
    }

    public static boolean isKeyAd(ModuleInfoBean module) {
        return module.getSourceType() == ModuleInfoBean.SOURCE_KEY;
    }

    public static boolean isDirectAd(ModuleInfoBean module) {
        return module.getSourceType() == ModuleInfoBean.SOURCE_DIRECT;
    }
}
