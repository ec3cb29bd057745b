// Stands in for the maker's ad SDK: the dislike listener of an ad view.
package com.cs.bd.ad.manager.extend;

public interface k {
    void onDislikeClicked();
}
