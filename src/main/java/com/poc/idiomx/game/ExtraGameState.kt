/*
 * Game state with no behaviour of its own beyond what GameState provides.
 */
package com.poc.idiomx.game

import com.poc.idiomx.net.bean.IdiomGameConfig

class ExtraGameState(idiomGameConfig: IdiomGameConfig) : GameState(idiomGameConfig)
