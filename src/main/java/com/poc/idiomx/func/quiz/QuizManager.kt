/*
 * Seeds the stage table from a raw JSON resource when the table is empty, then tracks progress in
 * the key-value cache. The current level starts at 1 and the finished count at 0. Stage ids are
 * 1-based, so getStage loads one row at offset id - 1, and getLastQuizId is the number of stored
 * stages. Finishing a quiz raises both counters and saves them in one commit.
 */
package com.poc.idiomx.func.quiz

import android.content.Context
import com.dorrofen.miaoshou.R
import com.poc.idiomx.persistence.CacheStore
import com.poc.idiomx.persistence.db.IdiomStageBean
import com.poc.idiomx.repository.IdiomRepository
import org.json.JSONArray

/**
 * The quiz stages: shipped in res/raw/idiom_stages.json and put into the stage table when it is
 * empty. The current level is the number of the stage being played.
 */
object QuizManager {
    private const val KEY_CURRENT_LEVEL = "KEY_CURRENT_QUIZ_LEVEL"
    private const val KEY_FINISHED_COUNT = "KEY_QUIZ_FINISHED_COUNT"

    fun initQuiz(context: Context) {
        val repository = IdiomRepository()
        // Seeding runs only when the table is empty, so calling this on every start adds no
        // duplicates.
        if (!repository.isStageTableEmpty()) return
        val json = context.resources.openRawResource(R.raw.idiom_stages).bufferedReader().use { it.readText() }
        val stages = JSONArray(json)
        for (i in 0 until stages.length()) {
            val stage = stages.getJSONObject(i)
            repository.addIdiomStage(IdiomStageBean().apply {
                this.stage = stage.getInt("stage")
                // The stage's idiom array is stored whole as its JSON text, not one row per idiom.
                idioms = stage.getJSONArray("idioms").toString()
            })
        }
    }

    fun getCurrentLevel(): Int = CacheStore.getStore().get(KEY_CURRENT_LEVEL, 1)

    fun currentLevel(): Int = getCurrentLevel()

    /** The stage being played; it is the current level. */
    fun getCurrentQuizId(): Int = getCurrentLevel()

    fun getLastQuizId(): Int = IdiomRepository().getIdiomStageCount()

    /** How many stages the player has finished. */
    fun getFinishedCount(): Int = CacheStore.getStore().get(KEY_FINISHED_COUNT, 0)

    /**
     * Stage 3 is loaded with offset 2 and limit 1; when nothing comes back, firstOrNull gives
     * null.
     */
    fun getStage(id: Int): IdiomStageBean? = IdiomRepository().loadIdiomStages(id - 1, 1).firstOrNull()

    /** The current stage is finished: it is counted and the next one becomes current. */
    fun finishCurrentQuiz() {
        // Both counters are read before either is written and saved by one commit, so they move in
        // step.
        CacheStore.getStore().put(KEY_CURRENT_LEVEL, getCurrentLevel() + 1)
            .put(KEY_FINISHED_COUNT, getFinishedCount() + 1).commit()
    }
}
