// Stands in for the maker's ad SDK: a loaded ad, its data and the listener of its show events.
package com.cs.bd.ad.manager.extend;

public class AdBean {
    /** The show events of an ad; every one has an empty default. */
    public interface AdListener {
        default void onAdShowed(AdBean adBean) {
        }

        default void onAdShowFail(AdBean adBean) {
        }

        default void onAdClicked(AdBean adBean) {
        }

        default void onAdClosed() {
        }

        default void onRewardVerify(boolean verify) {
        }

        default void onVideoPlayFinish() {
        }
    }

    private final AdData adData;
    private final float ecpm;
    private AdListener listener;

    public AdBean(int adType, float ecpm) {
        adData = new AdData(this, adType);
        this.ecpm = ecpm;
    }

    public float getEcpm() {
        return ecpm;
    }

    public AdData getAdData() {
        return adData;
    }

    public AdData a() {
        return adData;
    }

    public AdListener getListener() {
        return listener;
    }

    public void j(AdListener listener) {
        this.listener = listener;
    }
}
