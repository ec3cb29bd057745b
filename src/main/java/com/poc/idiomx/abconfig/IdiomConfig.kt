/*
 * Holds the idiom game's feature switches, float interval, push schedule, ad switch groups and tab
 * channels, all read from the first element of the cached cfgs array. resetDefaults restores most
 * fields. parseCfgs overwrites the scalar flags and replaces the push list and switch groups only
 * when their arrays are present and non-empty. insertScreenAd and tabChannel are replaced with new
 * objects, while nativeAd is changed in place. Callers that kept a reference from
 * getInsertScreenAd or getTabChannel therefore keep the old values, but a reference from
 * getNativeAd sees the updates. Each PushItem converts server units into milliseconds.
 */
package com.poc.idiomx.abconfig

import android.annotation.SuppressLint
import org.json.JSONArray
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

class IdiomConfig : BaseAbConfig() {

    // 是否开启首次礼包
    private var firstGift = false

    // 默认开启激励广告
    private var firstAdVideo = true
    private var firstCloseButton = true

    // 默认开启 cash_advideo
    private var cashAdVideo = true

    // 浮标冷却时间（毫秒）
    private var floatInterval: Long = 30000L

    private var gameNextNumber: Int = 0

    // 回归开关（true=开启回归逻辑）
    private var regressionSwitch = false

    // 插屏广告开关
    private var insertScreenAd: InsertAdSwitches = InsertAdSwitches()

    private var nativeAd: NativeAdSwitches = NativeAdSwitches()

    // tab 渠道
    private var tabChannel: TabChannelConfig = TabChannelConfig()

    // 推送列表
    private val pushItems = CopyOnWriteArrayList<PushItem>()

    // ----------------------------------------------------------
    // getter
    // ----------------------------------------------------------
    fun isRegressionSwitch() = regressionSwitch
    fun getGameNextNumber() = gameNextNumber

    fun getFloatInterval(): Long = floatInterval

    fun getInsertScreenAd(): InsertAdSwitches = insertScreenAd
    fun getNativeAd(): NativeAdSwitches = nativeAd
    fun getTabChannel(): TabChannelConfig = tabChannel

    fun isFirstAdVideo(): Boolean = firstAdVideo
    fun isFirstCloseButton(): Boolean = firstCloseButton
    fun isCashAdVideo(): Boolean = cashAdVideo

    // ----------------------------------------------------------
    //    实现 BaseAbConfig 的抽象方法
    // ----------------------------------------------------------
    override fun getCacheKey(): String = "key_ab_config_idiom"

    override fun resetDefaults() {
        firstGift = false
        firstAdVideo = true
        firstCloseButton = true
        cashAdVideo = true
        floatInterval = 30000L
        gameNextNumber = 0
        pushItems.clear()
        insertScreenAd = InsertAdSwitches()
        tabChannel = TabChannelConfig()
    }

    @SuppressLint("SimpleDateFormat")
    override fun parseCfgs(cfgs: JSONArray) {
        // Only cfgs[0] is read, and any other elements are ignored.
        val jsonObject = cfgs.optJSONObject(0)
        if (jsonObject == null) {
            return
        }

        // firstGift
        firstGift = jsonObject.optInt("first_gift") == 1

        // firstAdVideo / firstCloseButton / cashAdVideo
        firstAdVideo = jsonObject.optInt("first_advideo") == 1
        firstCloseButton = jsonObject.optInt("first_close_button") == 1
        cashAdVideo = jsonObject.optInt("cash_advideo") == 1

        // 浮标冷却时间（ms）
        floatInterval = jsonObject.optInt("float_interval") * 1000L

        gameNextNumber = jsonObject.optInt("game_next_number")

        // 回归开关
        regressionSwitch = jsonObject.optInt("regression_switch") == 1

        // push_notification 列表
        val pushArray = jsonObject.optJSONArray("push_notification")
        // The old list is kept unless a non-empty array arrives. A non-object element makes
        // getJSONObject throw partway through, after the list was cleared.
        if (pushArray != null && pushArray.length() > 0) {
            pushItems.clear()

            val size = pushArray.length()
            for (i in 0 until size) {
                val item = PushItem()
                val obj = pushArray.getJSONObject(i)

                item.cfgId = obj.optInt("cfg_id")
                item.content = obj.optString("push_content")
                item.pushInto = obj.optInt("push_into", -1)

                // interval
                val interval = obj.optInt("push_interval")
                // Minutes are converted to milliseconds, so 10 becomes 600000. -1 stays -1, and a
                // missing key gives 0.
                item.intervalMillis = if (interval != -1) interval * 60 * 1000L else interval.toLong()

                // pushDate: a missing or unreadable date leaves it unset
                SimpleDateFormat("yyyy-MM-dd").parse(obj.optString("push_date"), ParsePosition(0))?.let { date ->
                    item.pushDate = date.time
                }

                // times 列表
                val timeArray = obj.optString("push_time").split(",").filter { it.isNotEmpty() }
                // Empty pieces are dropped, so "a,,b" gives [a, b] and a missing push_time gives
                // an empty list.
                item.times = CopyOnWriteArrayList(timeArray)

                // 活跃时间
                item.activeStartMillis = obj.optInt("active_start_time", 0) * 1000L
                // 安装时间
                item.installDelayMillis = obj.optInt("install_time", 5) * 60 * 1000L

                // active_start_time is in seconds and install_time is in minutes. A missing
                // install_time gives 5 × 60 × 1000 = 300000 ms, and a missing active_start_time
                // gives 0, which replaces the field default of 5000.
                pushItems.add(item)
            }
        }

        // insert_screen_ad
        val insertScreenAdArray = jsonObject.optJSONArray("insert_screen_ad")
        if (insertScreenAdArray != null && insertScreenAdArray.length() > 0) {
            val switches = insertScreenAdArray.getJSONObject(0)
            val obj = InsertAdSwitches()
            obj.floatBox = switches.optInt("float_box") == 1
            obj.limitedNumber = switches.optInt("limited_number") == 1
            obj.timeLimit = switches.optInt("time_limit") == 1
            obj.threadGame = switches.optInt("thread_game") == 1
            obj.wordGame = switches.optInt("word__game") == 1
            obj.houseReward = switches.optInt("house_reward") == 1
            // A fresh object is used, so a key absent from the first element turns that switch
            // off, even though the class defaults are true.
            this.insertScreenAd = obj
        }

        // native_ad
        val nativeAdArray = jsonObject.optJSONArray("native_ad")
        if (nativeAdArray != null && nativeAdArray.length() > 0) {
            val switches = nativeAdArray.getJSONObject(0)
            // These fields are written into the existing object, and any key absent from the first
            // element sets its switch to false.
            nativeAd.timeLimit = switches.optInt("time_limit_native") == 1
            nativeAd.longLimit = switches.optInt("long_limit_native") == 1
            nativeAd.floatBoxNative = switches.optInt("floatbox_native") == 1
            nativeAd.clearPocket = switches.optInt("clear_pocket") == 1
            nativeAd.clearBox = switches.optInt("clear_box") == 1
            nativeAd.answerBanner = switches.optInt("answer_banner") == 1
        }

        // tab_channel
        val tabChannelArray = jsonObject.optJSONArray("tab_channel")
        if (tabChannelArray != null && tabChannelArray.length() > 0) {
            val switches = tabChannelArray.getJSONObject(0)
            val obj = TabChannelConfig()

            // ks_video
            obj.ksVideo = switches.optInt("ks_video") == 1

            // channel 列表
            obj.channels.clear()
            val channelList = switches.optString("channel")
            for (c in channelList.split(",")) {
                // toInt throws NumberFormatException for any piece that is not an integer,
                // including the empty string produced by a missing channel key. It is not caught
                // here. Under readObjectByCache the exception is logged, the fields set earlier
                // stay set, tabChannel keeps its old object and usingDefaults is not cleared.
                obj.channels.add(c.toInt())
            }
            tabChannel = obj
        }
    }

    // ----------------------------------------------------------
    // 推送数据结构
    // ----------------------------------------------------------
    class PushItem {
        var cfgId: Int = -1
        var content: String? = null
        var pushInto: Int = -1
        /**
         * Epoch milliseconds for midnight of push_date in the default time zone, or -1 when the
         * date is missing or unreadable.
         */
        var pushDate: Long = -1L
        var times: CopyOnWriteArrayList<String>? = null
        /**
         * -1 when push_interval is -1, otherwise the interval in milliseconds.
         */
        var intervalMillis: Long = -1L
        var activeStartMillis: Long = 5000L
        var installDelayMillis: Long = 300000L
    }

    // ----------------------------------------------------------
    // 插屏广告开关
    // ----------------------------------------------------------
    class InsertAdSwitches {
        var floatBox = true
        var timeLimit = true
        var limitedNumber = true
        var threadGame = true
        var wordGame = true
        var houseReward = true
    }

    // ----------------------------------------------------------
    // 原生广告开关
    // ----------------------------------------------------------
    class NativeAdSwitches {
        var timeLimit = false
        var longLimit = false
        var floatBoxNative = false
        var clearPocket = false
        var clearBox = false
        var answerBanner = false
    }

    // tab channel 数据结构
    class TabChannelConfig {
        var ksVideo = false
        /**
         * Filled from the comma-separated channel string in the order it is given. Duplicates are
         * kept.
         */
        val channels = ArrayList<Int>()
    }


    companion object;
}
