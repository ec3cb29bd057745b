/*
 * Builds an AdConfig with a block filter of two rules and checks four modules against it through
 * canShow and passesFilters. Each ModuleInfoBean is made from a module id, a source, a type and an
 * ecpm.
 */
package com.cs.bd.ad.config;

import static com.cs.bd.ad.http.bean.ModuleInfoBean.SOURCE_BAIDU;
import static com.cs.bd.ad.http.bean.ModuleInfoBean.SOURCE_GDT;
import static com.cs.bd.ad.http.bean.ModuleInfoBean.SOURCE_KEY;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.cs.bd.ad.http.bean.ModuleInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A built config tells which modules pass its block and show filters. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    @Test
    public void blockFilterRulesDecideWhichModulesPass() {
        AdFilter block = new AdFilter.FilterBuilder()
                .addRule(new AdFilter.FilterRule(0, -1))
                .addRule(new AdFilter.FilterRule(SOURCE_BAIDU, 2))
                .build();
        AdConfig config = new AdConfig.AdConfigBuilder(RuntimeEnvironment.getApplication(), 7, "popup", null)
                .setBlockFilter(block)
                .build();

        assertFalse(config.canShow(new ModuleInfoBean(1, SOURCE_KEY, 1, 0f)));
        assertFalse(config.passesFilters(new ModuleInfoBean(2, SOURCE_BAIDU, 2, 0f)));
        assertTrue(config.passesFilters(new ModuleInfoBean(3, SOURCE_BAIDU, 3, 0f)));
        assertTrue(config.canShow(new ModuleInfoBean(4, SOURCE_GDT, 2, 0f)));
    }
}
