// Stands in for the maker's ad SDK: the ad manager. A load succeeds after a post to the main looper
// and holds one ad per module until it is taken; with AdSdk.failLoads set, it fails instead.
package com.cs.bd.ad.manager.extend;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.cs.bd.ad.AdSdk;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    /** The ecpm that every ad of the stand-in carries. */
    public static final float ECPM = 100f;

    /** Load result for a module: loaded is true, or false when the load failed. */
    public interface LoadCallback {
        void a(int moduleId, Boolean loaded);
    }

    public static class a_4 {
        private static final b_2 INSTANCE = new b_2();

        public static b_2 a() {
            return INSTANCE;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, AdBean> held = new HashMap<>();
    private LifecycleOwner owner;

    /** Whether an ad is held for the module. */
    public static boolean o(b_2 manager, int moduleId, int index, boolean remove, int mask, Object unused) {
        return manager.held.containsKey(moduleId);
    }

    /** Takes the ad held for the module, or null. */
    public static AdBean m(b_2 manager, int moduleId, int index, boolean remove, int mask, Object unused) {
        return manager.held.remove(moduleId);
    }

    /** Binds the next load to the owner: its result is dropped once the owner is destroyed. */
    public b_2 D(LifecycleOwner owner) {
        this.owner = owner;
        return this;
    }

    /** Preloads an ad for the request's module. */
    public void s(o request) {
        a(request, null);
    }

    public void a(o request, LoadCallback callback) {
        final LifecycleOwner boundOwner = owner;
        owner = null;
        final int moduleId = request.resolvedModuleId();
        handler.post(() -> {
            boolean loaded = !AdSdk.failLoads;
            if (loaded && !held.containsKey(moduleId)) {
                held.put(moduleId, new AdBean(0, ECPM));
            }
            if (callback != null && (boundOwner == null
                    || boundOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED)) {
                callback.a(moduleId, loaded);
            }
        });
    }
}
