/*
 * Helpers shared by the quiz tests: find the current page, read the coin balance, advance the main
 * looper, and reach the newest showing dialog and its views.
 */
package com.poc.idiomx.quiz

import android.app.Dialog
import android.os.Looper
import android.view.View
import com.dorrofen.miaoshou.R
import com.poc.idiomx.MainActivity
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.UserViewModel
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The page shown in the page container. */
fun MainActivity.page() = supportFragmentManager.findFragmentById(R.id.page_container)

/**
 * Read fresh on every call, so tests take it before an action and poll it afterwards.
 */
fun coins() = AppViewModelProvider.get().get(UserViewModel::class.java).getAmount("coin")

/** Lets animations and delayed posts run. */
fun idleFor(seconds: Long = 3) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/**
 * Null once the newest dialog is dismissed, so callers using !! fail at once instead of acting on
 * a closed dialog.
 */
fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

/**
 * A missing id gives null, and the click then throws.
 */
fun Dialog.click(id: Int) = window!!.decorView.findViewById<View>(id).performClick()
