// Stands in for the maker's ad SDK: an ad module (position) as its server describes it.
package com.cs.bd.ad.http.bean;

import java.util.ArrayList;
import java.util.List;

public class ModuleInfoBean {
    public static final int SOURCE_KEY = 1;
    public static final int SOURCE_DIRECT = 2;
    public static final int SOURCE_CUSTOM = 3;
    public static final int SOURCE_GDT = 4;
    public static final int SOURCE_BAIDU = 5;
    public static final int SOURCE_KS = 6;
    public static final int SOURCE_MSDK = 7;

    public static final int TYPE_SPLASH = 1;
    public static final int TYPE_REWARD = 2;
    public static final int TYPE_INTERSTITIAL = 3;
    public static final int TYPE_FULL_VIDEO = 4;

    private final int moduleId;
    private final int sourceType;
    private final int subType;
    private final float ecpm;
    private final List<ModuleInfoBean> childModules = new ArrayList<>();

    /** ecpm is what an ad loaded for this module carries. */
    public ModuleInfoBean(int moduleId, int sourceType, int subType, float ecpm) {
        this.moduleId = moduleId;
        this.sourceType = sourceType;
        this.subType = subType;
        this.ecpm = ecpm;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getSubType() {
        return subType;
    }

    public float getEcpm() {
        return ecpm;
    }

    public boolean isCustomAd() {
        return sourceType == SOURCE_CUSTOM;
    }

    /** The modules of this module's group. */
    public List<ModuleInfoBean> getChildModules() {
        return childModules;
    }

    @Override
    public String toString() {
        return "ModuleInfoBean{" + moduleId + ", source " + sourceType + ", type " + subType + "}";
    }
}
