/*
 * Renders the launcher screen to a PNG and prints its texts. The back end is started, MainActivity
 * is built and the main looper idled. If asked, the privacy dialog is agreed to and each
 * permission request granted before waiting for the data and the main page's amounts. The window
 * and any dialog still showing are drawn into one bitmap, the dialog centred, and the visible
 * texts of each are printed depth-first.
 */
package com.poc.idiomx

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorrofen.miaoshou.R
import com.poc.idiomx.coroutines.state.ApiState
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start command: starts the stand-in back end, launches the app (its Application and
 * launcher activity from the manifest), lets the main looper run, prints the texts on screen and
 * writes target/screen.png. With -Dstart.agree=true it plays the user's part on a first start:
 * Agree on the privacy dialog and granting the permissions asked for, then shows the page that
 * follows once the data is loaded. It is not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        StandIn.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the exact string "true" runs the first-start steps; a missing property leaves them
        // out.
        if (System.getProperty("start.agree") == "true") {
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_agree).performClick()
            // Called twice because the app asks for its permissions one request at a time. A call
            // with no pending request returns at once.
            grantRequested(activity)
            grantRequested(activity)
            StandIn.idleUntil(15000) { AppDataLoader.appDataLiveData.value?.content() is ApiState.Success }
            StandIn.idleUntil { activity.findViewById<TextView?>(R.id.tv_pen_ink_amount)?.text?.toString() != "0" }
        }

        val screen = activity.window.decorView
        // Bitmap.createBitmap rejects a width or height of 0, which a window not yet laid out
        // would have. coerceAtLeast(1) keeps the bitmap at least 1 by 1.
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        println("== screen: ${activity.supportFragmentManager.fragments.joinToString { it.javaClass.simpleName }}")
        printTexts(screen)
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            val view = dialog.window!!.decorView
            println("== dialog: ${dialog.javaClass.simpleName}")
            printTexts(view)
            canvas.save()
            // Centres the dialog: a 1080 px wide bitmap and an 800 px wide dialog give a shift of
            // 140 px.
            canvas.translate((bitmap.width - view.width) / 2f, (bitmap.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        val file = File("target/screen.png")
        // PNG is lossless, so the quality of 100 does not change the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== picture: ${file.path}")
    }

    /** Grants the permission that the app asks for, if it asks. */
    private fun grantRequested(activity: MainActivity) {
        // Idles first, so that a request the app posts is made before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(activity).lastRequestedPermission ?: return
        // Both steps are needed. The shadow grant makes later permission checks pass, and the
        // result callback is what lets the activity go on.
        shadowOf(activity).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun printTexts(view: View) {
        // A hidden view skips its whole subtree, so texts inside a GONE or INVISIBLE parent are
        // not printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
