/*
 * Game state that adds nothing to the shared GameState config and reward behaviour.
 */
package com.poc.idiomx.game

import com.poc.idiomx.net.bean.IdiomGameConfig

class DefaultGameState(idiomGameConfig: IdiomGameConfig) : GameState(idiomGameConfig)
