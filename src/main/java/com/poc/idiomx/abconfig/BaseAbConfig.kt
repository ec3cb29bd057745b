/*
 * Loads a subclass's A/B config JSON from CacheStore under the key from getCacheKey and applies
 * it. The infos node supplies abtest_id and filter_id, and its cfgs array goes to the subclass's
 * parseCfgs; an empty or absent array goes to resetDefaults instead. The mutex serializes loading
 * and saving. Saving only stores the JSON and clears loaded, so a later readObjectByCache is what
 * puts new values into the fields.
 */
package com.poc.idiomx.abconfig

import android.text.TextUtils
import com.poc.idiomx.persistence.CacheStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class BaseAbConfig {

    private val mutex = Mutex()

    private var abtestId = -1                // 实验编号
    private var filterId = -1                // 标签编号
    private var loaded = false               // 配置是否已加载
    private var usingDefaults = true         // 是否使用默认配置

    // ---------------------------------------------------------
    // 加载本地缓存
    // ---------------------------------------------------------
    suspend fun readObjectByCache() {
        // A caller that finds the lock held returns at once instead of waiting, so it can read the
        // fields before the running load finishes.
        if (loaded || mutex.isLocked) return   // 已经加载或加载中直接返回

        mutex.withLock {
            val json = withContext(Dispatchers.IO) {
                // null is passed as the fallback value, which sends an absent entry down the
                // defaults branch.
                CacheStore.getStore().get<String?>(getCacheKey(), null)
            }

            if (json.isNullOrBlank()) {
                resetDefaults()
                usingDefaults = true
            } else {
                if (!TextUtils.isEmpty(json)) {
                    // Malformed JSON, or a value that a subclass can't parse, is only logged, and
                    // the fields keep whatever values they had before.
                    try {
                        val rootObj = JSONObject(json)
                        applyInfos(rootObj)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // This runs even after a parse failure or a defaults reset, so later calls skip
            // loading until saveObjectToCache or setLoaded(false) clears the flag.
            loaded = true
        }
    }

    // ---------------------------------------------------------
    // 保存缓存
    // ---------------------------------------------------------
    suspend fun saveObjectToCache(obj: JSONObject) {
        mutex.withLock {
            withContext(Dispatchers.IO) {
                CacheStore.getStore().put(getCacheKey(), obj.toString()).save()
            }
            // Clearing the flag is what makes the next readObjectByCache reread and apply the
            // stored value. The in-memory fields are not changed here.
            loaded = false
        }
    }

    // ---------------------------------------------------------
    // 应用 infos 节点
    // ---------------------------------------------------------
    private fun applyInfos(jsonObject: JSONObject?): Boolean {
        if (jsonObject == null) return false

        val infos = jsonObject.optJSONObject("infos")
        if (infos == null) return false

        // 读取实验ID & 标签ID
        try {
            // getInt throws when the key is missing or not a number. The catch then also skips
            // filter_id, but cfgs are still applied. A value of -1 leaves the current id in place.
            val abtestValue = infos.getInt("abtest_id")
            if (abtestValue != -1) setAbtestId(abtestValue)

            val filterValue = infos.getInt("filter_id")
            if (filterValue != -1) setFilterId(filterValue)

        } catch (_: JSONException) {
        }

        // 真正 cfg 节点
        val cfgs = infos.optJSONArray("cfgs")
        // usingDefaults is false only while parsed cfgs are in use.
        if (cfgs != null && cfgs.length() > 0) {
            parseCfgs(cfgs)
            usingDefaults = false
            return true
        } else {
            resetDefaults()
            usingDefaults = true
            return false
        }
    }

    // ======== 子类实现 ========
    abstract fun getCacheKey(): String

    protected abstract fun resetDefaults()

    protected abstract fun parseCfgs(cfgs: JSONArray)

    // ======== getter ========
    fun getAbtestId() = abtestId
    fun isLoaded() = loaded
    fun isUsingDefaults() = usingDefaults

    // ======== setter ========
    fun setAbtestId(abtestId: Int) { this.abtestId = abtestId }
    fun setFilterId(filterId: Int) { this.filterId = filterId }
    /**
     * Passing false forces the next readObjectByCache to reload from the cache.
     */
    fun setLoaded(loaded: Boolean) { this.loaded = loaded }

    companion object
}
