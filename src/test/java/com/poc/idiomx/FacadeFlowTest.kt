/*
 * Follows MainActivity's first launch through the privacy dialog and the permission tips. Agreeing
 * leads to one permission request at a time, phone state and then storage, each named in the tips
 * title. After both grants, the tips view is removed and the main fragment is shown. Other cases
 * leave the activity while the start that follows the grants is still queued, and decline the
 * privacy dialog twice.
 */
package com.poc.idiomx

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cs.bd.buytracker.BuyTrackerAgent
import com.dorrofen.miaoshou.R
import com.poc.idiomx.func.main.IdiomMainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FacadeFlowTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun clickInLatestDialog(buttonId: Int) {
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // Fails the test if the latest dialog was already dismissed, rather than clicking a view
        // of a closed dialog.
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(buttonId).performClick()
        idle()
    }

    /** Answers the pending permission request of the activity, granting it. */
    private fun grantRequested(activity: MainActivity, expected: String) {
        val request = shadowOf(activity).lastRequestedPermission
        // The app must ask for exactly this one permission in this request; a combined request
        // fails here.
        assertEquals(listOf(expected), request.requestedPermissions.toList())
        shadowOf(activity).grantPermissions(expected)
        // The shadow grant alone does not call back into the activity, so the result is delivered
        // by hand as the platform would.
        activity.onRequestPermissionsResult(request.requestCode, arrayOf(expected), intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
    }

    @Test
    fun firstLaunchAgreeingAndGrantingReachesTheMainPage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        clickInLatestDialog(R.id.btn_agree)

        val title = activity.findViewById<TextView>(R.id.tv_permission_title)
        assertEquals(activity.getString(R.string.permission_tips_title_read_phone_state), title.text.toString())
        grantRequested(activity, Manifest.permission.READ_PHONE_STATE)
        assertEquals(activity.getString(R.string.permission_tips_title_write_external_storage), title.text.toString())
        grantRequested(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        assertTrue(activity.findViewById<View?>(R.id.cl_permission_tips) == null)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.page_container) is IdiomMainFragment)
    }

    @Test
    fun leavingRightAfterTheGrantsDoesNotCrashTheDeferredStart() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        idle()
        clickInLatestDialog(R.id.btn_agree)
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(activity).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // The results hold one PERMISSION_GRANTED, matching the single phone state permission
        // asked for first.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The grants are handled (the tips go) and the start is deferred; the user leaves before it runs.
        while (activity.findViewById<View?>(R.id.cl_permission_tips) != null) shadowOf(Looper.getMainLooper()).runOneTask()
        controller.destroy()
        // Idling after destroy runs the queued start against a destroyed activity.
        idle()
        // The tracker was started all the same.
        assertNotNull(BuyTrackerAgent.getUserInfo())
    }

    @Test
    fun decliningPrivacyTwiceFinishesTheActivity() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        clickInLatestDialog(R.id.btn_decline)
        // The first decline leads to a second dialog. clickInLatestDialog checks that it is
        // showing before the second decline.
        clickInLatestDialog(R.id.btn_decline)
        assertTrue(activity.isFinishing)
    }
}
