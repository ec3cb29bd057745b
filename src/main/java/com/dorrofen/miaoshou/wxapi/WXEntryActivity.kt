/*
 * Receives the result WeChat sends back after an authorization request and passes it to the shared
 * user view model. onCreate builds an IWXAPI for the app id and gives the launching intent to
 * handleIntent, which dispatches back into onReq or onResp on this activity. onResp packs the
 * response type, the error code and, on a successful auth, the returned code into a
 * WeChatAuthInfoRequestBean. It then calls UserViewModel.handleWeChatAuth and closes the activity.
 */
package com.dorrofen.miaoshou.wxapi

import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import sdk.common.utils.log.core.AdLogger
import com.poc.idiomx.coroutines.AppViewModelProvider
import com.poc.idiomx.coroutines.UserViewModel
import com.poc.idiomx.net.bean.WeChatAuthInfoRequestBean
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : FragmentActivity(), IWXAPIEventHandler {

    companion object {
        private const val TAG = "WXEntryActivity"
    }

    private lateinit var api: IWXAPI

    /**
     * Taken from AppViewModelProvider, not from this activity, so the result reaches whichever
     * instance that provider holds; it is created on first use in onResp.
     */
    private val authViewModel: UserViewModel by lazy {
        AppViewModelProvider.getViewModelProvider().get(UserViewModel::class.java)
    }

    private fun getViewModel(): UserViewModel {
        return authViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdLogger.info(TAG, "WXEntryActivity onCreate")
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        api = WXAPIFactory.createWXAPI(this, WeChatAuthInfoRequestBean.APP_ID, true)
        // Dispatches the intent to this handler's onReq or onResp.
        api.handleIntent(intent, this)
    }

    /**
     * Requests coming from WeChat are only logged, and the activity is not finished here.
     */
    override fun onReq(req: BaseReq) {
        AdLogger.e(TAG, "WXEntryActivity onReq ")
    }

    override fun onResp(baseResp: BaseResp) {
        AdLogger.e(TAG, "WXEntryActivity onResp ${baseResp.errCode} ${baseResp.errStr}")

        val type = baseResp.type
        val wxBean = WeChatAuthInfoRequestBean()
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                AdLogger.debug(TAG, "用户同意授权")
                //微信授权登陆回调
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    val authResp = baseResp as SendAuth.Resp
                    val sCode = authResp.code
                    wxBean.code = sCode

                    AdLogger.debug(TAG, "登陆成功:$sCode")
                }

            }

            BaseResp.ErrCode.ERR_USER_CANCEL -> AdLogger.debug(TAG, "用户取消授权")
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                AdLogger.debug(TAG, "用户拒绝授权")
            }
            else -> AdLogger.e(TAG, "未知错误:${baseResp.errCode}")
        }

        // Set for every outcome, so the view model also sees cancel, denial and unknown errors,
        // told apart by errorCode with code unset.
        wxBean.type = type
        wxBean.errorCode = baseResp.errCode
        getViewModel().handleWeChatAuth(wxBean)
        // Closed after each response so it does not stay on the back stack.
        finish()
    }

}
