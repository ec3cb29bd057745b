/*
 * Holds one level stage's monetization figures, and cpa falls back to defaultCpa whenever its
 * stored value is not positive.
 */
package com.poc.idiomx.ad

class LevelValue {

    //关卡
    var level : Int = 0

    //人均变现
    var arpu : Float = 0f

    //回报率
    var roi : Float = -1f

    //默认cpa
    var defaultCpa : Float = 0f

    //广告类型CPA
    var cpa : Float = -1f
        get() = if(field > 0) field else defaultCpa

    override fun toString(): String {
        return "关卡阶段：$level, cpa: $cpa, arpu: $arpu, roi: $roi"
    }
}
