/*
 * Holds eight ad module ids and fills them from one entry of the cached cfgs array, chosen by
 * matching that entry's ad_keyword against AppConfig.getTitle(). BaseAbConfig calls resetDefaults
 * when there are no cfgs and parseCfgs when there are. parseCfgs passes through matchModuleIds,
 * which assigns moduleId1 to moduleId8 together from the single chosen entry. The getters return
 * the current values.
 */
package com.poc.idiomx.abconfig

import com.poc.idiomx.config.AppConfig
import org.json.JSONArray
import org.json.JSONObject

class AdConfig : BaseAbConfig() {

    private var moduleId1: Int = 10000047
    private var moduleId2: Int = 10000048
    private var moduleId3: Int = 10000049
    private var moduleId4: Int = 10000050
    private var moduleId5: Int = 10000051
    private var moduleId6: Int = 10000052
    private var defaultModuleId: Int = 10000050
    private var moduleId7: Int = 10000050
    private var moduleId8: Int = 10000054

    fun getModuleId8(): Int {
        return moduleId8;
    }

    fun getModuleId3(): Int {
        return moduleId3
    }

    fun getModuleId6(): Int {
        return moduleId6
    }

    fun getModuleId4(): Int {
        return moduleId4
    }

    fun getModuleId1(): Int {
        return moduleId1;
    }

    fun getModuleId5(): Int {
        return moduleId5
    }

    fun getModuleId7(): Int {
        return this.moduleId7;
    }

    fun getDefaultModuleId(): Int {
        return defaultModuleId
    }

    fun getModuleId2(): Int {
        return this.moduleId2;
    }

    override fun getCacheKey(): String {
        return "key_ab_config_ad";
    }

    /**
     * No reset happens first, so if no keyword matches and no entry has an empty keyword, the ids
     * keep their earlier values.
     */
    override fun parseCfgs(cfgs: JSONArray) {
        // 解析 cfgs 节点
        matchModuleIds(cfgs, AppConfig.getTitle())
    }

    override fun resetDefaults() {
        // 重设默认值
        moduleId1 = 10000047
        moduleId2 = 10000048
        moduleId3 = 10000049
        moduleId4 = 10000050
        moduleId5 = 10000051
        moduleId6 = 10000052
        moduleId7 = 10000050
        moduleId8 = 10000054
    }

    /**
     * Picks the matching entry with the highest positive cfg_id, or else the fallback. For
     * example, title "Happy Idiom" with entries {"" , 1}, {"idiom", 3} and {"happy", 7} selects
     * cfg_id 7.
     */
    private fun matchModuleIds(cfgs: JSONArray, title: String) {
        try {
            var fallback: JSONObject? = null      // 默认配置（无关键词）
            var best: JSONObject? = null          // 命中的最优配置
            var bestCfg = 0                       // 最大 cfg_id

            val size = cfgs.length()

            if (size > 0) {
                for (i in 0 until size) {

                    val cfg = cfgs.getJSONObject(i)
                    val keyword = cfg.optString("ad_keyword")

                    // 记录默认配置
                    if (keyword.isEmpty()) {
                        // Each later empty-keyword entry overwrites the earlier one, so the last
                        // such entry becomes the fallback.
                        fallback = cfg
                    }

                    // 关键词命中（大小写忽略）
                    if (keyword.isNotEmpty() && title.contains(keyword, true)) {
                        val id = cfg.optInt("cfg_id")
                        // The comparison is strict, so the first of two equal cfg_ids wins. A
                        // match whose cfg_id is zero, negative or missing (optInt gives 0) is
                        // never selected.
                        if (id > bestCfg) {
                            bestCfg = id
                            best = cfg
                        }
                    }
                }
            }

            // 如果没命中，则用默认配置
            if (best == null) best = fallback

            best?.let { cfg ->
                moduleId1 = cfg.optInt("true_module_id_1", 10000047)
                moduleId2 = cfg.optInt("true_module_id_2", 10000048)
                moduleId3 = cfg.optInt("true_module_id_3", 10000049)
                moduleId4 = cfg.optInt("true_module_id_4", 10000050)
                moduleId5 = cfg.optInt("true_module_id_5", 10000051)
                moduleId6 = cfg.optInt("true_module_id_6", 10000052)
                moduleId7 = cfg.optInt("true_module_id_7", 10000050)
                moduleId8 = cfg.optInt("true_module_id_8", 10000054)
            }

        } catch (e: Exception) {
            // An exception, such as a cfgs element that is not an object, ends the scan before any
            // id is assigned.
            return
        }
    }

    companion object;
}
