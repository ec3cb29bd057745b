/*
 * The app's single activity shows one page at a time in page_container, starting with
 * FacadeFragment. Each show builds a fresh page from its page id. It keeps a back stack only for
 * pages opened with keepCurrent. It also starts the app-data load here, and the load's first
 * success marks the app ready. Back presses go to the current page before the activity handles
 * them.
 */
package com.poc.idiomx

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dorrofen.miaoshou.R
import androidx.lifecycle.Observer
import com.poc.idiomx.coroutines.state.ApiState
import com.poc.idiomx.coroutines.state.ResponseWrapper
import com.poc.idiomx.func.dictionary.DictionaryMainFragment
import com.poc.idiomx.func.main.IdiomMainFragment
import com.poc.idiomx.func.quiz.IdiomQuizCompleteFragment
import com.poc.idiomx.func.quiz.IdiomQuizFragment
import androidx.fragment.app.FragmentManager
import com.poc.idiomx.func.turntable.TurntableFragment
import com.poc.idiomx.status.AppStatus

class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        AppHolder.setActivity(this)
        // The observer is owned by this activity, so it stops when the activity is destroyed. Any
        // Success, whatever its tag, sets the ready state.
        AppDataLoader.appDataLiveData.observe(this, object : Observer<ResponseWrapper<ApiState>> {
            override fun onChanged(value: ResponseWrapper<ApiState>) {
                if (value.content() is ApiState.Success) AppStatus.readyState().value = true
            }
        })
        AppDataLoader.checkNetworkAndLoad(this)
        // On re-creation the fragment manager restores the current page itself, so adding
        // FacadeFragment again would stack a second page.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.page_container, FacadeFragment())
                .commit()
        }
    }

    private fun createPage(pageId: Int): HostFragment = when (pageId) {
        R.id.main -> IdiomMainFragment()
        R.id.dictionary_main_fragment -> DictionaryMainFragment()
        R.id.quiz -> IdiomQuizFragment()
        R.id.quiz_complete -> IdiomQuizCompleteFragment()
        R.id.turntableFragment -> TurntableFragment()
        else -> throw IllegalArgumentException("no page for id $pageId")
    }

    fun showPage(pageId: Int, bundle: Bundle?, keepCurrent: Boolean) {
        val page = createPage(pageId)
        page.arguments = bundle
        // A page shown in place of the current one starts the history again.
        if (!keepCurrent) supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.page_container, page)
        if (keepCurrent) transaction.addToBackStack(null)
        // commitAllowingStateLoss allows a page change after onSaveInstanceState without throwing,
        // but such a change can be lost when the activity is re-created.
        transaction.commitAllowingStateLoss()
    }

    fun closePage(page: HostFragment) {
        // With history, back returns to the page below. Without history the page is only removed,
        // leaving the container empty.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            supportFragmentManager.beginTransaction().remove(page).commitAllowingStateLoss()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val page = supportFragmentManager.findFragmentById(R.id.page_container) as? HostFragment
        // With no HostFragment in the container, or a page that returns false, the activity
        // handles back itself.
        if (page?.onBackPressed() != true) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }
}
