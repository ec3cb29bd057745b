package com.poc.idiomx.func.main

import com.dorrofen.miaoshou.R

/** The person's icon by level. */
object PersonLevelIcons {
    fun getIconRes(level: Int): Int = R.drawable.level_person
}

/** The building's icon by level; [upgraded] gives the one after the level-up. */
object BuildingLevelIcons {
    fun getIconRes(level: Int, upgraded: Boolean): Int =
        if (upgraded) R.drawable.level_building_up else R.drawable.level_building
}
