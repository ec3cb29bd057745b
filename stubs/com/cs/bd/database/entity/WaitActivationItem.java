// Stands in for the ad SDK's store: a package waiting for activation and when it was saved.
package com.cs.bd.database.entity;

public class WaitActivationItem {
    private final String pkg;
    private final long time;

    public WaitActivationItem(String pkg, long time) {
        this.pkg = pkg;
        this.time = time;
    }

    public String getPkg() {
        return pkg;
    }

    public long getTime() {
        return time;
    }
}
