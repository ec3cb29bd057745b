package com.poc.idiomx.quiz

import android.app.Dialog
import android.os.Looper
import android.view.View
import com.dorrofen.miaoshou.R
import com.poc.idiomx.AppDataLoader
import com.poc.idiomx.MainActivity
import com.poc.idiomx.StandIn
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.UserViewModel
import com.poc.idiomx.coroutines.state.ApiState
import com.poc.idiomx.func.main.IdiomMainFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** A returning user's start, up to the main page with the loaded data. */
fun startOnMainPage(): MainActivity {
    StandIn.startForReturningUser()
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    StandIn.idleUntil {
        AppDataLoader.appDataLiveData.value?.content() is ApiState.Success &&
            activity.supportFragmentManager.findFragmentById(R.id.page_container) is IdiomMainFragment
    }
    return activity
}

fun MainActivity.page() = supportFragmentManager.findFragmentById(R.id.page_container)

fun coins() = AppViewModelProvider.get().get(UserViewModel::class.java).getAmount("coin")

/** Lets animations and delayed posts run. */
fun idleFor(seconds: Long = 3) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

fun Dialog.click(id: Int) = window!!.decorView.findViewById<View>(id).performClick()
