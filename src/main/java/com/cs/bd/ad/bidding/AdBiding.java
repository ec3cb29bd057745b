/*
 * Wraps one bidding result: either a loaded ad whose eCPM is read at construction, or a failed
 * load holding the module list and an error code. The ad object is always the first item of the
 * response's ad list, and show, destroy and toString all go through that lookup. Callers set the
 * shown and loaded flags, and expiry is measured from construction time.
 */
package com.cs.bd.ad.bidding;

import sdk.common.utils.log.core.AdLogger;

import com.cs.bd.ad.AdSdk;
import com.cs.bd.ad.info.AdInfo;
import com.cs.bd.ad.http.bean.ModuleInfoBean;
import com.cs.bd.ad.params.result.AdResultItem;
import com.cs.bd.ad.manager.AdManagerHolder;
import com.cs.bd.ad.manager.EcpmStats;

import java.util.List;

/**
 * 广告竞价对象
 *
 */
public class AdBiding {
    /**
     * Ad info data
     */
    private AdInfo adData;
    private boolean bidding;
    /**
     * 广告失败状态码
     */
    private int failedCode = 0;
    /**
     * 加载失败的广告数据对象
     */
    private List<ModuleInfoBean> adList;
    /**
     * 创建时间戳
     */
    private final long createTime = System.currentTimeMillis();

    private boolean shown = false;
    /**
     * 是否加载成功
     */
    private boolean loaded = false;

    /**
     * The value used for comparison between bids; it is 0 for failure records built with the
     * second constructor.
     */
    private float ecpm;
    /**
     * Raw value read from the ad object; it differs from ecpm only when a non-positive reading was
     * replaced by the statistics estimate.
     */
    private float objectEcpm;

    public AdBiding(boolean bidding, AdInfo adInfo) {
        this.bidding = bidding;
        this.adData = adInfo;
        // adData must be assigned before this call, because getAdObject reads it.
        final Object adObject = this.getAdObject();
        if (adObject != null) {
            this.objectEcpm = this.ecpm = AdObjectHelper.readEcpm(adObject);
            // A raw eCPM of zero or below falls back to the module's statistics estimate scaled by
            // 100: an estimate of 0.35 gives ecpm 35.0 while objectEcpm stays 0.
            if (objectEcpm <= 0f) {
                final ModuleInfoBean moduleInfo = adInfo.getModuleInfo();
                if (moduleInfo != null) {
                    final EcpmStats stats = AdManagerHolder.get(AdSdk.getContext()).getEcpmStats();
                    if (stats != null) {
                        this.ecpm = (float) stats.estimate(moduleInfo.getModuleId()) * 100;
                    }
                }
            }
        }
    }

    /**
     * Failure record: adData stays null, so getAdObject returns null and both eCPM fields stay 0.
     */
    public AdBiding(List<ModuleInfoBean> adList, int failedCode) {
        this.adList = adList;
        this.failedCode = failedCode;
    }

    public String describeEcpm() {
        return "ecpm:" + ecpm + " objectEcpm(广告对象):" + objectEcpm;
    }

    public AdInfo getAdData() {
        return adData;
    }

    private Object getAdObject() {
        if (adData == null) {
            return null;
        }
        // Assumes a non-null response and ad list whenever adData is set; an empty list yields
        // null.
        final List<AdResultItem> ads = adData.getResponse().getAdList();
        if (ads.size() > 0) {
            return ads.get(0).getAdObject();
        }
        return null;
    }

    public float getEcpm() {
        return ecpm;
    }

    public int getFailedCode() {
        return failedCode;
    }

    /**
     * 回收广告源对象
     */
    public void destroy() {
        AdObjectHelper.dispatchEvent(getAdObject(), 4);
    }

    public void show() {
        AdObjectHelper.show(getAdObject(), 0);
    }

    public boolean isBidding() {
        return bidding;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isExpired() {
        // Expires one hour (3,600,000 ms) after construction; a bid created 61 minutes ago returns
        // true.
        return System.currentTimeMillis() - createTime >= 60 * 60 * 1000L;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 是否展示过
     *
     * @param shown shown
     */
    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * 是否加载成功
     *
     * @param loaded loaded
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public String toString() {
        // With logging off, an empty string is returned; the success format is chosen only when ad
        // data and its module info are both present.
        if (AdLogger.isLogEnabled()) {
            return getAdData() != null && getAdData().getModuleInfo() != null
                    ? "AdBiding{"
                    + ", baseModuleDataItemBean ="
                    + getAdData().getModuleInfo()
                    + ", 是否已经加载成功 = "
                    + (getAdData() != null)
                    + ", 广告对象"
                    + (getAdObject() != null ? getAdObject().getClass().getName() : "null")
                    + ", ecpm="
                    + ecpm
                    + ", objectEcpm（广告返回的ecpm）="
                    + objectEcpm + '}'
                    : "AdBiding{" + "广告聚合组加载失败 " + adList + "加载失败:failedCode:" + failedCode + '}';
        } else {
            return "";
        }
    }
}
