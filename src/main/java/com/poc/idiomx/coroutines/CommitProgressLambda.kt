package com.poc.idiomx.coroutines

import com.google.gson.Gson
import com.poc.idiomx.persistence.db.GameProgressCache

/** Serializes the cached game progress, stamps it and stores it through the repository. */
internal class CommitProgressLambda(
    private val cache: GameProgressCache,
    private val viewModel: IdiomViewModel
) {
    suspend operator fun invoke() {
        // Serialize and stamp before saving, or the repository would store the cache's stale value
        // and time.
        cache.value = Gson().toJson(cache.gameProgress)
        cache.updateTime = System.currentTimeMillis()
        viewModel.repository.saveGameProgress(cache)
    }
}
