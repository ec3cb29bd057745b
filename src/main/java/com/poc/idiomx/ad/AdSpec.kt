package com.poc.idiomx.ad

/**
 * All sizes default to 0. result stays null until it is assigned.
 */
class AdSpec(
    val width: Int = 0,
    val height: Int = 0,
    val padding: Int = 0,
) {
    var result: LevelValue? = null
}
