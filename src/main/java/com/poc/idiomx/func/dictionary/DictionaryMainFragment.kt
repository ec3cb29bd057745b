/*
 * Builds the dictionary page from every stage's idioms. It reads all stages from the repository,
 * splits each stage's JSON array into one JSON string per idiom object, and hands the list to
 * IdiomSelectLayout. A meaning chosen there opens IdiomMeaningDialog under this page's tag.
 */
package com.poc.idiomx.func.dictionary

import android.os.Bundle
import android.view.View
import com.dorrofen.miaoshou.R
import com.poc.idiomx.HostFragment
import com.poc.idiomx.func.quiz.QuizManager
import com.poc.idiomx.func.quiz.view.IdiomMeaningDialog
import com.poc.idiomx.func.quiz.view.IdiomSelectLayout
import com.poc.idiomx.repository.IdiomRepository
import org.json.JSONArray

/** The idiom dictionary, the start page while withdrawing is off: the stages' idioms, a tap shows the meaning. */
class DictionaryMainFragment : HostFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_dictionary_main

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        QuizManager.initQuiz(requireContext())
        val repository = IdiomRepository()
        // Stages run from 0 until the stage count, which covers every stage. Each element is
        // re-serialised with toString, so a stage of three idioms adds three JSON strings.
        val idioms = repository.loadIdiomStages(0, repository.getIdiomStageCount()).flatMap { stage ->
            JSONArray(stage.idioms).let { array -> (0 until array.length()).map { array.getJSONObject(it).toString() } }
        }
        view.findViewById<IdiomSelectLayout>(R.id.idiom_select_layout).setIdioms(idioms,
            object : IdiomSelectLayout.OnMeaningSelectedListener {
                override fun onSelected(idiom: String, meaning: String) {
                    // A new dialog is built on every selection.
                    IdiomMeaningDialog(requireActivity(), getPageTag()).setIdiom(idiom).setMeaning(meaning).show()
                }
            })
    }
}
