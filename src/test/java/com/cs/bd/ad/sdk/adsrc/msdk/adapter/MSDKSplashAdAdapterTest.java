/*
 * Loads MSDKSplashAdAdapter as the host would, under client bidding, from a map holding the parent
 * module and an AdConfig. It then checks the events the adapter recorded after the main looper has
 * run. One case gives the parent three children and expects the load to report an ecpm. The other
 * gives a slot id that differs from the parent's module id and expects a failure.
 */
package com.cs.bd.ad.sdk.adsrc.msdk.adapter;

import android.app.Application;
import static com.cs.bd.ad.http.bean.ModuleInfoBean.SOURCE_GDT;
import static com.cs.bd.ad.http.bean.ModuleInfoBean.SOURCE_KS;
import static com.cs.bd.ad.http.bean.ModuleInfoBean.SOURCE_MSDK;
import static com.cs.bd.ad.http.bean.ModuleInfoBean.TYPE_SPLASH;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.msdk.api.v2.ad.custom.base.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.cs.bd.ad.config.AdConfig;
import com.cs.bd.ad.http.bean.ModuleInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The GroMore host loads the splash adapter with its slot and parent module. */
@RunWith(RobolectricTestRunner.class)
public class MSDKSplashAdAdapterTest {

    private List<String> load(ModuleInfoBean parent, String slotId) {
        Application context = RuntimeEnvironment.getApplication();
        Map<String, Object> params = new HashMap<>();
        params.put("KEY_PARENT_MODULE", parent);
        // The AdConfig always takes the parent's module id, so only slotId decides whether the
        // slot matches the parent.
        params.put("KEY_AD_PARAM", new AdConfig.AdConfigBuilder(context, parent.getModuleId(), null, null).build());
        MSDKSplashAdAdapter adapter = new MSDKSplashAdAdapter();
        adapter.setBiddingType(GMCustomBaseAdapter.BIDDING_TYPE_CLIENT);
        adapter.load(context, new GMAdSlotSplash(params), new GMCustomServiceConfig(slotId));
        // Events are read only after the queued main-looper work has run, so a result posted there
        // is included.
        shadowOf(Looper.getMainLooper()).idle();
        return adapter.getEvents();
    }

    @Test
    public void clientBiddingLoadReportsTheHighestEcpm() {
        ModuleInfoBean parent = new ModuleInfoBean(100, SOURCE_MSDK, TYPE_SPLASH, 0f);
        parent.getChildModules().add(new ModuleInfoBean(101, SOURCE_GDT, TYPE_SPLASH, 12.5f));
        parent.getChildModules().add(new ModuleInfoBean(102, SOURCE_KS, TYPE_SPLASH, 30f));
        // Of 12.5, 30 and 99, the expected event reports 30.0. The child whose source is MSDK,
        // like its parent, is left out, and only the GDT and Kuaishou prices are compared.
        parent.getChildModules().add(new ModuleInfoBean(103, SOURCE_MSDK, TYPE_SPLASH, 99f));

        assertEquals(Collections.singletonList("loadSuccess 30.0"), load(parent, "100"));
    }

    @Test
    public void mismatchedModuleFailsWithMinus3() {
        ModuleInfoBean parent = new ModuleInfoBean(100, SOURCE_MSDK, TYPE_SPLASH, 0f);

        // The parent has no children, and the slot id "200" differs from its module id 100.
        assertEquals(Collections.singletonList("loadFail -3"), load(parent, "200"));
    }
}
