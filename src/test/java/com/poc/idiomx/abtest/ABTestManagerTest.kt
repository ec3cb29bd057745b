/*
 * Checks ABTestManager's configs for the sids 1170, 952 and 1171 against the back end; the results
 * are held in LiveData per sid as ConfigResult. Loading waits for the buy channel: loadAllConfigs
 * only marks the load pending, and onBuyChannelSdkInitialized starts it. Other cases read an
 * answer back through the cache, and point the request at a path that gives an unusable answer.
 */
package com.poc.idiomx.abtest

import org.robolectric.RuntimeEnvironment
import com.poc.idiomx.StandIn
import com.poc.idiomx.abconfig.AbConfigManager
import com.poc.idiomx.abconfig.AdConfig
import com.poc.idiomx.abconfig.IdiomConfig
import com.poc.idiomx.persistence.CacheStore
import org.junit.After
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.abtest.client.config.ConfigRequestBuilder

@RunWith(RobolectricTestRunner::class)
class ABTestManagerTest {
    @Before
    fun setUp() = StandIn.start()

    @After
    fun tearDown() = StandIn.stop()

    /**
     * A sid counts as settled on either outcome, so a wait also ends on an error and the
     * assertions that follow report it.
     */
    private fun settled(sid: Int) = ABTestManager.getLiveData(sid).value.let { it is ConfigResult.Success || it is ConfigResult.Error }

    @Test
    fun configsLoadOnceTheBuyChannelIsReadyAndAreCachedAndParsed() {
        ABTestManager.loadAllConfigs()
        assertTrue(ABTestManager.isPendingToLoadConfig())
        ABTestManager.onBuyChannelSdkInitialized()
        StandIn.idleUntil { settled(1170) && settled(952) && settled(1171) }
        assertTrue(ABTestManager.isConfigLoaded(1170))

        val idiom = ABTestManager.getConfigBean(1170) as IdiomConfig
        assertEquals(3, idiom.getGameNextNumber())
        assertEquals(11701, idiom.getAbtestId())
        assertEquals(10000054, (ABTestManager.getConfigBean(952) as AdConfig).getModuleId8())
        val values = ABTestManager.getConfigBean(1171) as AbConfigManager
        assertEquals(20, values.getLevelConfig())
        // The raw answer is cached under key_ab_config_idiom, so it must contain the abtest id it
        // was parsed from.
        assertTrue(CacheStore.getStore().get<String?>("key_ab_config_idiom", null)!!.contains("11701"))
    }

    @Test
    fun aPushItemWithoutDateAndAnEmptyChannelListLoadTheRestOfTheConfig() {
        val idiom = ABTestManager.getConfigBean(1170) as IdiomConfig
        val answer = """{"infos":{"abtest_id":11702,"filter_id":1,"cfgs":[{
            "push_notification":[{"cfg_id":1,"push_content":"hi","push_interval":30}],
            "insert_screen_ad":[{"float_box":0}],"tab_channel":[{"channel":""}]}]}}"""
        // As an answer is cached and read back.
        runBlocking {
            // Writing and then reading back runs the cache's parse, which must turn float_box 0
            // into false.
            idiom.saveObjectToCache(JSONObject(answer))
            idiom.readObjectByCache()
        }
        assertFalse(idiom.getInsertScreenAd().floatBox)
    }

    @Test
    fun anUnusableAnswerIsErrorMinusOne() {
        // StandIn.start sets the address again before each test, so this change stays within this
        // test.
        ConfigRequestBuilder.serverAddress += "elsewhere/"
        ABTestManager.requestConfig(RuntimeEnvironment.getApplication(), 1170)
        StandIn.idleUntil { settled(1170) }
        assertEquals(-1, ABTestManager.getLiveData(1170).value!!.code)
    }
}
