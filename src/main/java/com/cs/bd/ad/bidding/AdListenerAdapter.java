/*
 * Gives empty bodies to the AdEventListener callbacks listed here, so a subclass overrides only
 * the events it cares about and can be passed wherever that listener type is expected.
 */
package com.cs.bd.ad.bidding;

import com.cs.bd.ad.manager.AdEventHub;

public abstract class AdListenerAdapter implements AdEventHub.AdEventListener {
    @Override
    public void onAdShowed(Object ad) {
    }

    @Override
    public void onAdClicked(Object ad) {
    }

    @Override
    public void onRewardVideoPlayFinish(Object ad) {
    }

    @Override
    public void onVideoPlayFinish(Object ad) {
    }

    @Override
    public void onSkippedVideo(Object ad) {
    }

    @Override
    public void onAdClosed(Object ad) {
    }

    @Override
    public void onAdShowFail(Object ad) {
    }

    @Override
    public void onRewardVerify(boolean rewardVerify) {
    }
}
