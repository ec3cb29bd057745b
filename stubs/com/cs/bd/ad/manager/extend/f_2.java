// Stands in for the maker's ad SDK: the view of a loaded ad, shown in a container or on its own.
package com.cs.bd.ad.manager.extend;

import android.app.Activity;
import android.widget.TextView;

public class f_2 {
    final AdData data;
    final NativeAdContainer container;
    final TextView view;
    k dislike;

    public f_2(Activity activity, AdData data, NativeAdContainer container) {
        this.data = data;
        this.container = container;
        view = new TextView(activity);
        view.setText("AD");
        view.setContentDescription("dislike");
        view.setOnClickListener(v -> {
            if (dislike != null) {
                dislike.onDislikeClicked();
            }
        });
    }

    /** Sets the dislike listener; tapping the stand-in's view dislikes it. */
    public void i(k dislike) {
        this.dislike = dislike;
    }

    /** A banner display option; the stand-in draws every ad alike. */
    public void k(boolean enabled) {
    }

    /** A banner display option; the stand-in draws every ad alike. */
    public void j(boolean enabled) {
    }
}
