// Stands in for the maker's ad SDK: maps a request's module id before loading.
package com.cs.bd.ad.manager.extend;

import android.content.Context;

public interface t {
    int a(Context context, int id);
}
