// Stands in for the maker's ad SDK: an ad request for one module, with its filter, id transform
// and ad size.
package com.cs.bd.ad.manager.extend;

import android.content.Context;

public class o {
    final Context context;
    final int moduleId;
    d_2 filter;
    t transform;
    int width;
    int height;

    public o(Context context, int moduleId, boolean async) {
        this.context = context;
        this.moduleId = moduleId;
    }

    public void n(d_2 filter) {
        this.filter = filter;
    }

    public void r(t transform) {
        this.transform = transform;
    }

    public void p(int width) {
        this.width = width;
    }

    public void o(int height) {
        this.height = height;
    }

    int resolvedModuleId() {
        return transform == null ? moduleId : transform.a(context, moduleId);
    }
}
