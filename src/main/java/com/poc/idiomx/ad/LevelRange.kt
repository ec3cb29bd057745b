/*
 * Describes a stage's span of levels, with a user value that is set later.
 */
package com.poc.idiomx.ad

/**
 * All levels default to 0. userValue stays null until it is assigned.
 */
class LevelRange(
    val stage: Int = 0,
    val startLevel: Int = 0,
    val endLevel: Int = 0,
) {
    var userValue: LevelValue? = null
}
