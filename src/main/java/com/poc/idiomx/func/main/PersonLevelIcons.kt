/*
 * Maps a level to one of three person icons, clamping the index so that level 0 gives the first
 * icon and level 5 the third.
 */
package com.poc.idiomx.func.main

import com.dorrofen.miaoshou.R

/** The person's icon by level. */
object PersonLevelIcons {
    private val icons = intArrayOf(R.drawable.person_level1, R.drawable.person_level2, R.drawable.person_level3)

    /** The icon of [level] (from 1); later levels share the last. */
    fun getIconRes(level: Int): Int = icons[(level - 1).coerceIn(0, icons.size - 1)]
}
