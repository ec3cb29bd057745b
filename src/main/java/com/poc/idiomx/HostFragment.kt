/*
 * Base class for the pages hosted in MainActivity's page container. It inflates the page's layout
 * and hands the page its arguments through onEnter once the view exists. It forwards navigation to
 * MainActivity.showPage and closePage, and outside a MainActivity those calls do nothing.
 */
package com.poc.idiomx

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.dorrofen.miaoshou.R

/**
 * A page of [MainActivity]. Pages move by the action ids of res/values/ids.xml; a page gets its
 * arguments again in onEnter.
 */
abstract class HostFragment : Fragment() {

    /** The page's layout; 0 gives an empty page. */
    open fun getLayoutId(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without a layout, an empty FrameLayout is returned, so onCreateView never returns null.
        return if (getLayoutId() != 0) inflater.inflate(getLayoutId(), container, false) else FrameLayout(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onEnter runs for every new view, so a page rebuilt from the back stack enters again with
        // the same arguments.
        onEnter(arguments)
    }

    open fun onEnter(bundle: Bundle?) {}

    /** True when the page handled the back press. */
    open fun onBackPressed(): Boolean = false

    /** The tag under which the page's dialogs and reward tasks are queued. */
    fun getPageTag(): String = javaClass.simpleName

    fun navigate(actionId: Int, bundle: Bundle? = null) {
        // Three action ids map to page ids, and any other id is passed on as a page id as it
        // stands; MainActivity.createPage throws for an id it does not know. Navigation always
        // replaces the current page and clears the history.
        val pageId = when (actionId) {
            R.id.action_to_main -> R.id.main
            R.id.action_to_dictionary_main_fragment -> R.id.dictionary_main_fragment
            R.id.action_to_turntableFragment -> R.id.turntableFragment
            else -> actionId
        }
        (activity as? MainActivity)?.showPage(pageId, bundle, false)
    }

    /** Shows another page; with keepCurrent the current one stays behind it for back. */
    fun showPage(pageId: Int, keepCurrent: Boolean) {
        (activity as? MainActivity)?.showPage(pageId, null, keepCurrent)
    }

    fun closeFragment() {
        (activity as? MainActivity)?.closePage(this)
    }
}
