// Stands in for GroMore's custom adapter base: the host sets the bidding type and reads, in order,
// what the adapter reported ("loadSuccess", "loadSuccess 12.5", "loadFail -3", "show", ...).
package com.bytedance.msdk.api.v2.ad.custom.base;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class GMCustomBaseAdapter {
    public static final int BIDDING_TYPE_SERVER = 0;
    public static final int BIDDING_TYPE_CLIENT = 1;

    private int biddingType = BIDDING_TYPE_SERVER;
    private final List<String> events = new ArrayList<>();

    public int getBiddingType() {
        return biddingType;
    }

    public void setBiddingType(int biddingType) {
        this.biddingType = biddingType;
    }

    public List<String> getEvents() {
        return events;
    }

    /**
     * Only appends to events, unlike GroMore, whose base passes these calls on to the mediation
     * SDK.
     */
    protected void report(String event) {
        events.add(event);
    }

    public void callLoadSuccess() {
        report("loadSuccess");
    }

    public void callLoadSuccess(float ecpm) {
        report("loadSuccess " + ecpm);
    }

    public void callLoadFail(GMCustomAdError error) {
        report("loadFail " + error.getCode());
    }

    public abstract void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra);
}
