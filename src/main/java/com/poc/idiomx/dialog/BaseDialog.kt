/*
 * Wraps an Android Dialog in the app's dialog contract. The content view is inflated lazily, once.
 * show applies the cancel rules, registers the tag and drives a LifecycleRegistry. Dismissing
 * unregisters the tag, reports the result to the listener and destroys the lifecycle. Subclasses
 * supply the layout and hook into initViews, observeData, onShow and onHide.
 */
package com.poc.idiomx.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * The base of the app's dialogs: a window showing getLayoutId(), registered under its tag while
 * it shows. initViews() runs once, when the content is first inflated. As a LifecycleOwner it is
 * resumed while it shows and destroyed once dismissed.
 */
abstract class BaseDialog<T>(override val activity: Activity, override val tag: String) : DialogLifecycle<T>, LifecycleOwner {
    private val dialog = Dialog(activity)
    private var inflated: View? = null
    private val registry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = registry

    /** The content view (the property form of getContentView()). */
    @get:JvmName("contentViewProperty")
    val contentView: View get() = getContentView()

    override val priority: Int get() = 0

    override val isShowing: Boolean get() = dialog.isShowing

    abstract fun getLayoutId(): Int

    fun getContentView(): View {
        // The new view is cached before initViews runs, so a getContentView call made from
        // initViews returns the same view instead of inflating again.
        return inflated ?: LayoutInflater.from(activity).inflate(getLayoutId(), null).also {
            inflated = it
            initViews()
        }
    }

    open fun initViews() {}

    /** Where the dialog starts observing its data, when it first shows. */
    open fun observeData() {}

    open fun isCancelable(): Boolean = false

    open fun cancelOnTouchOutside(): Boolean = false

    open fun show() {
        // A finishing activity gets nothing shown: no tag is registered and the lifecycle stays
        // where it was.
        if (activity.isFinishing) return
        dialog.setContentView(getContentView())
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(isCancelable())
        setOutsideCancelable(cancelOnTouchOutside())
        // A back press or outside-touch cancel also dismisses the dialog, so every way of closing
        // it reaches onDismiss.
        dialog.setOnDismissListener { onDismiss() }
        // The tag is added before dialog.show(), so DialogRegistry already holds it while
        // observeData and onShow run.
        DialogRegistry.add(tag)
        dialog.show()
        // Only the first show moves the state out of INITIALIZED, so observeData runs once per
        // instance. Observers it adds with this dialog as owner become active at RESUMED.
        if (registry.currentState == Lifecycle.State.INITIALIZED) {
            registry.currentState = Lifecycle.State.CREATED
            observeData()
        }
        // A dismissed dialog stays destroyed when it shows again.
        if (registry.currentState != Lifecycle.State.DESTROYED) registry.currentState = Lifecycle.State.RESUMED
        onShow()
    }

    open fun dismiss() {
        if (dialog.isShowing) {
            // onHide runs only while the dialog is showing, and before the window goes. onDismiss
            // then follows through the dismiss listener.
            onHide()
            dialog.dismiss()
        }
    }

    override fun onShow() {}

    override fun onHide() {}

    open fun onDismiss() {
        DialogRegistry.remove(tag)
        // The cast assumes T is the subclass's own type. The flag passed is whatever
        // setRewardGiven last set, false by default.
        resultListener?.invoke(this as T, rewardGiven)
        // DESTROYED drops every observer bound to this owner. A later show cannot resume it, and
        // observeData is not rerun.
        registry.currentState = Lifecycle.State.DESTROYED
    }

    override fun setCancelable(cancelable: Boolean) {
        dialog.setCancelable(cancelable)
    }

    fun setOutsideCancelable(cancelable: Boolean) {
        dialog.setCanceledOnTouchOutside(cancelable)
    }

    /**
     * The comparison is reversed, so a higher priority sorts first: priorities 5 and 0 order as 5,
     * then 0.
     */
    override fun compareTo(other: DialogLifecycle<*>): Int = other.priority.compareTo(priority)

    private var resultListener: ((T, Boolean) -> Unit)? = null
    private var rewardGiven = false

    /** Whether the dialog gave its reward; the dismiss listener receives it. */
    fun setRewardGiven(given: Boolean) {
        rewardGiven = given
    }

    /** Called on dismiss with the dialog and whether it gave its reward. */
    @Suppress("UNCHECKED_CAST")
    fun setOnDismissListener(listener: (T, Boolean) -> Unit): T {
        resultListener = listener
        return this as T
    }
}
