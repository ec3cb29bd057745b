/*
 * Runs the launch flow: privacy consent, a rationed round of runtime permission prompts, then
 * navigation to the main or dictionary screen once the splash ad layer runs the callback.
 * startFlow picks the path from the stored consent flag and the process-wide splashShown flag.
 * Consent goes through UserAgreeDialog and, on refusal, RetainDialog, whose refusal finishes the
 * activity. requestPermissionsIfNeeded throttles prompts to once per 24 hours and chains the
 * phone-state prompt into the storage prompt. Every branch ends in proceedAfterPermissions, which
 * removes the tips overlay, marks splashShown and runs the given callback.
 */
package com.poc.idiomx

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.cs.bd.buytracker.BuyTrackerAgent
import com.dorrofen.miaoshou.R
import com.permissionx.guolindev.PermissionX
import com.poc.idiomx.app.BuyTrackerHelper
import com.poc.idiomx.audio.SoundPlayer
import com.poc.idiomx.config.AppConfig
import com.poc.idiomx.core.SplashStartup
import com.poc.idiomx.coroutines.CashWithdrawState
import com.poc.idiomx.persistence.CacheStore
import com.poc.idiomx.splash.RetainDialog
import com.poc.idiomx.splash.SplashAdLayer
import com.poc.idiomx.splash.UserAgreeDialog
import com.poc.idiomx.stats.StatsTracker

class FacadeFragment : HostFragment() {

    // 权限提示视图
    private var permissionTipsView: ViewGroup? = null
    /**
     * Text views inside the tips overlay, looked up once when it is inflated and reused when a
     * second prompt changes the texts.
     */
    private var titleView: TextView? = null
    private var tipsView: TextView? = null

    companion object {
        /**
         * Kept in the companion so it lasts for the process rather than one fragment instance;
         * once set, startFlow skips consent and permissions and navigates directly if consent is
         * stored.
         */
        private var splashShown = false
    }

    /**
     * Finds the overlay by its id in content_view instead of trusting the cached field, then
     * clears the field so the next showPermissionTips inflates a new overlay.
     */
    private fun removePermissionTips() {
        val containerView = requireActivity().findViewById<ConstraintLayout>(R.id.content_view)
        val permissionTipsView = containerView.findViewById<View>(R.id.cl_permission_tips)
        permissionTipsView?.let {
            containerView.removeView(it)
        }
        this.permissionTipsView = null
        tipsView = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The context check skips the flow if the fragment is no longer attached when the task
        // runs.
        AppUtils.runTask {
            if (context != null) {
                startFlow()
            }
        }
    }

    /**
     * 请求完权限后隐藏权限提示弹窗，并执行回调
     */
    private fun proceedAfterPermissions(requestThirdParams: Runnable, phoneStateGranted: Boolean) {
        removePermissionTips()
        // Set before the callback runs, so a recreated FacadeFragment in the same process takes
        // the already-shown branch of startFlow.
        splashShown = true

        AppUtils.runTask {
            if (SplashStartup.isEnabled()) {
                BuyTrackerHelper.init(AppHolder.context)
            }

            // False on every path that skipped the phone-state prompt, including the 24-hour
            // throttle, even if the permission was granted earlier.
            if (phoneStateGranted) {
                BuyTrackerAgent.onPhoneStateGranted()
            }

            requestThirdParams.run()
        }
    }

    //////////////////////////////权限申请///////////////////////////////////////////////////////

    //请求权限
    private fun requestPhoneStatePermission(
        hasStoragePermission: Boolean, fromPermissionPage: Boolean,
        callback: Runnable
    ) {
        // Cleared before prompting, so from now on shouldRequestPermission for this permission
        // depends only on the rationale check.
        CacheStore.getStore().put("KEY_IS_FIRST_REQUEST_READ_PHONE_STATE_PERMISSION", false).save()
        showPermissionTips(Manifest.permission.READ_PHONE_STATE)
        PermissionX.init(this).permissions(Manifest.permission.READ_PHONE_STATE).request { allGranted, _, _ ->
            StatsTracker.upload(
                business = if (allGranted) "1" else "2",
                scene = "phone_permission_get",
            )
            // Storage is asked next only if it is missing and still worth asking; otherwise the
            // flow ends here with the phone-state result.
            if (!hasStoragePermission && shouldRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The phone-state grant result travels on as phoneStateGranted.
                requestStoragePermission(fromPermissionPage, callback, allGranted)
            } else {
                proceedAfterPermissions(callback, allGranted)
            }
        }
    }

    //请求sd卡权限
    private fun requestStoragePermission(
        fromPermissionPage: Boolean,
        callback: Runnable,
        phoneStateGranted: Boolean
    ) {
        CacheStore.getStore().put("KEY_IS_FIRST_REQUEST_WRITE_STORAGE_PERMISSION", false).save()
        showPermissionTips(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // The storage result goes only to stats; the value passed on is the earlier phone-state
        // result, which is false when this prompt was reached directly.
        PermissionX.init(this).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).request { allGranted, _, _ ->
            StatsTracker.upload(
                business = if (allGranted) "1" else "2",
                scene = "storage_permission_get",
            )
            proceedAfterPermissions(callback, phoneStateGranted)
        }
    }

    // 显示权限说明弹窗
    private fun showPermissionTips(permission: String) {
        // This fragment passes only READ_PHONE_STATE or WRITE_EXTERNAL_STORAGE; any other value
        // maps to resource id 0.
        val titleRes = when (permission) {
            Manifest.permission.READ_PHONE_STATE -> R.string.permission_tips_title_read_phone_state
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> R.string.permission_tips_title_write_external_storage
            else -> 0
        }
        val contentRes = when (permission) {
            Manifest.permission.READ_PHONE_STATE -> R.string.permission_tips_read_phone_state
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> R.string.permission_tips_write_external_storage
            else -> 0
        }

        // Inflated once into content_view and reused, so when the storage prompt follows the
        // phone-state prompt only the texts change.
        if (permissionTipsView == null) {
            val containerView = requireActivity().findViewById<ConstraintLayout>(R.id.content_view)
            permissionTipsView =
                LayoutInflater.from(requireContext()).inflate(R.layout.permission_tips, containerView, true) as ViewGroup
            titleView = permissionTipsView!!.findViewById<TextView>(R.id.tv_permission_title)
            tipsView = permissionTipsView!!.findViewById<TextView>(R.id.tv_permission_tips)
        }

        titleView!!.setText(titleRes)
        tipsView!!.setText(contentRes)
    }


    //////////////////////////////隐私政策///////////////////////////////////////////////////////
    /**
     * 显示隐私政策同意弹窗
     */
    private fun showUserAgreeDialog() {
        val activity = requireActivity()
        val userAgreeDialog = UserAgreeDialog(activity)
        // The outcome is decided when the dialog is dismissed, by reading isAgreed at that moment.
        userAgreeDialog.setOnDismissListener { di ->
            if (userAgreeDialog.isAgreed()) {
                requestPermissionsIfNeeded { onPrivacyAgreed() }
                StatsTracker.upload(
                    scene = "privacypage_click",
                    extra1 = "1"
                )
            } else {
                showRetainDialog()
                StatsTracker.upload(
                    scene = "privacypage_click",
                    extra1 = "2"
                )
            }
        }
        userAgreeDialog.show()

        StatsTracker.upload(
            scene = "privacypage_show",
        )


    }

    /**
     * 用户拒绝隐私政策后再次挽留弹窗
     */
    private fun showRetainDialog() {
        val activity = requireActivity()
        val retainDialog = RetainDialog(activity)
        retainDialog.setOnDismissListener { di ->
            if (retainDialog.isAgreed()) {
                requestPermissionsIfNeeded { onRetainAgreed() }
                StatsTracker.upload(
                    scene = "retain_click",
                    extra1 = "1"
                )
            } else {
                // Refusing twice closes the host activity; the attachment and isFinishing checks
                // keep this from running on a detached fragment or finishing twice.
                if (this.activity != null && !requireActivity().isFinishing) {
                    requireActivity().finish()
                }
                StatsTracker.upload(
                    scene = "retain_click",
                    extra1 = "2"
                )
            }
        }
        retainDialog.show()
        StatsTracker.upload(
            scene = "retain_show",
        )
    }

    //用户同意隐私政策
    private fun onPrivacyAgreed() {
        // Same steps as onRetainAgreed and onAgreedAtLaunch: record consent, then navigate from
        // inside SplashAdLayer.runAfterAd.
        BuyTrackerAgent.onUserAgreed()
        SplashAdLayer.runAfterAd {
            navigateNext()
        }
    }

    //用户同意挽留弹窗
    private fun onRetainAgreed() {
        BuyTrackerAgent.onUserAgreed()
        SplashAdLayer.runAfterAd {
            navigateNext()
        }
    }

    //请求所有需要的权限
    private fun requestPermissionsIfNeeded(requestThirdParams: Runnable) {
        val currentTime = System.currentTimeMillis()
        val lastRequestTime = CacheStore.getStore()
            .get("KEY_LAST_REQUEST_PERMISSIONS_TIME", 0L)

        // A stored time of 0 means no earlier request; then the window check and the
        // restricted-mode and enabled checks are all skipped, and prompting goes ahead.
        if (lastRequestTime != 0L) {
            // Example: a last request at 08:00 yesterday and now 07:00 today gives 23 hours,
            // within 86,400,000 ms, so no prompt is shown and phoneStateGranted is false.
            if (currentTime - lastRequestTime <= 24 * 60 * 60 * 1000) {
                proceedAfterPermissions(requestThirdParams, false)
                return
            }

            if (AppConfig.isRestrictedMode() || !AppConfig.isPermissionRequestEnabled()) {
                proceedAfterPermissions(requestThirdParams, false)
                return
            }
        }

        // Written before any prompt appears, so the window starts even if the user denies or
        // leaves during the prompt.
        CacheStore.getStore()
            .put("KEY_LAST_REQUEST_PERMISSIONS_TIME", currentTime).save()

        val hasPhoneStatePermission =
            PermissionX.isGranted(requireContext(), Manifest.permission.READ_PHONE_STATE)
        val hasStoragePermission =
            PermissionX.isGranted(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Phone state is asked first and brings the storage check with it; storage alone is asked
        // only when phone state is held or not worth asking.
        if (!hasPhoneStatePermission && shouldRequestPermission(Manifest.permission.READ_PHONE_STATE)) {
            requestPhoneStatePermission(hasStoragePermission, false, requestThirdParams)
        } else if (!hasStoragePermission && shouldRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestStoragePermission(false, requestThirdParams, false)
        } else {
            proceedAfterPermissions(requestThirdParams, false)
        }
    }


    /**
     * 检查是否应该请求指定权限
     */
    private fun shouldRequestPermission(permission: String): Boolean {
        val isFirstRequest = when (permission) {
            Manifest.permission.READ_PHONE_STATE -> CacheStore.getStore().get("KEY_IS_FIRST_REQUEST_READ_PHONE_STATE_PERMISSION", true)
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> CacheStore.getStore().get("KEY_IS_FIRST_REQUEST_WRITE_STORAGE_PERMISSION", true)
            else -> false
        }

        // True on the first request of a permission, or while Android says a rationale should be
        // shown; after a denial with don't-ask-again both are false and the prompt is skipped.
        return isFirstRequest || (activity != null && ActivityCompat.shouldShowRequestPermissionRationale(
            requireActivity(),
            permission
        ))
    }

    //////////////////////////////流程处理///////////////////////////////////////////////////////
    //引导页流程
    private fun startFlow() {
        if (!splashShown) {
            SplashAdLayer.setPending(true)

            if (!CacheStore.getStore().get("KEY_USER_AGREED", false)) {
                showUserAgreeDialog()
            } else {
                requestPermissionsIfNeeded { onAgreedAtLaunch() }
            }
        } else {
            if (CacheStore.getStore().get("KEY_USER_AGREED", false)) {
                navigateNext()
            } else {
                // The permission step already ran in this process but consent is not stored, so
                // the splash ad is switched off and cleared from pending before asking again.
                SplashAdLayer.setEnabled(false)
                SplashAdLayer.setPending(false)
                showUserAgreeDialog()
            }
        }
    }

    //导航到下一页
    private fun navigateTo(fragment: HostFragment) {
        // Does nothing when the fragment is not added, for example if it was removed while the
        // splash ad ran.
        if (fragment.isAdded) {
            // A null LiveData value counts as disabled and leads to the dictionary screen.
            if (CashWithdrawState.withdrawEnabled().value == true) {
                SoundPlayer.play(R.raw.bgm)
                fragment.navigate(R.id.action_to_main)
            } else {
                fragment.navigate(R.id.action_to_dictionary_main_fragment)
            }
        }
    }

    //继续导航到下一页
    private fun navigateNext() {
        navigateTo(this)
    }

    //启屏时启动广告同意回调
    private fun onAgreedAtLaunch() {
        BuyTrackerAgent.onUserAgreed()
        SplashAdLayer.runAfterAd {
            navigateNext()
        }
    }

}
