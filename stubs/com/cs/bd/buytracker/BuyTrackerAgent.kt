// Stand-in for the buy-channel tracker SDK (not available here): it records the consent and
// permission events that the app reports and knows no buy channel; once initialised it reports
// itself ready with that (empty) user info.
package com.cs.bd.buytracker

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.cs.bd.buytracker.data.http.model.vrf.UserInfo

object BuyTrackerAgent {
    private var userInfo: UserInfo? = null

    /** onReady gets the user info on the main looper once the tracker is initialised. */
    fun init(context: Context, onReady: (UserInfo) -> Unit) {
        val info = UserInfo(null, -1, null)
        Handler(Looper.getMainLooper()).post {
            userInfo = info
            onReady(info)
        }
    }

    fun getUserInfo(): UserInfo? = userInfo

    fun onUserAgreed() {
        Log.i("BuyTrackerAgent", "user agreed")
    }

    fun onPhoneStateGranted() {
        Log.i("BuyTrackerAgent", "phone state granted")
    }
}
