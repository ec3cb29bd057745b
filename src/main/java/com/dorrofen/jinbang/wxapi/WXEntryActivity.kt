/*
 * Receives the result that the WeChat Open SDK sends back to the app and forwards it to
 * UserViewModel. onCreate builds an IWXAPI for WeChatAuthInfoRequestBean.APP_ID and passes the
 * launching intent to handleIntent, which calls back onReq or onResp here. onResp records the
 * response type and error code in a new WeChatAuthInfoRequestBean, adds the authorization code
 * only for a successful login, hands the bean to handleWeChatAuth and closes the activity.
 */
package com.dorrofen.jinbang.wxapi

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

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdLogger.d("WXEntryActivity", "WXEntryActivity onCreate")
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The SDK object has to exist before handleIntent, which parses the intent and dispatches
        // it to this activity as the event handler.
        api = WXAPIFactory.createWXAPI(this, WeChatAuthInfoRequestBean.APP_ID, true)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        AdLogger.e("WXEntryActivity", "WXEntryActivity onReq ")
    }

    override fun onResp(baseResp: BaseResp) {
        AdLogger.e("WXEntryActivity", "WXEntryActivity onResp ${baseResp.errCode} ${baseResp.errStr}")
        val type = baseResp.type
        val bean = WeChatAuthInfoRequestBean()
        // Denied, cancelled and unknown codes only log, so the bean's code stays unset and the
        // view model can tell outcomes apart only by errorCode.
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_AUTH_DENIED -> AdLogger.d("WXEntryActivity", "用户拒绝授权")
            BaseResp.ErrCode.ERR_USER_CANCEL -> AdLogger.d("WXEntryActivity", "用户取消授权")
            BaseResp.ErrCode.ERR_OK -> {
                AdLogger.d("WXEntryActivity", "用户同意授权")
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    // The cast relies on the type check above. An ERR_OK response of any other
                    // type skips this block and carries no code.
                    val authResp = baseResp as SendAuth.Resp
                    val code = authResp.code
                    bean.code = code
                    AdLogger.d("WXEntryActivity", "登陆成功")
                }
            }
            else -> AdLogger.e("WXEntryActivity", "未知错误:" + baseResp.errCode)
        }
        // Set after the when so that every outcome, success or not, reaches handleWeChatAuth with
        // its type and error code.
        bean.type = type
        bean.errorCode = baseResp.errCode
        viewModel.handleWeChatAuth(bean)
        finish()
    }

    companion object {
        /**
         * 登陆
         */
        private const val RETURN_MSG_TYPE_LOGIN = ConstantsAPI.COMMAND_SENDAUTH
    }


    /**
     * Fetched from AppViewModelProvider on first use in onResp, not from a provider scoped to this
     * activity.
     */
    private val viewModel by lazy {
        AppViewModelProvider.viewModelProvider.get(UserViewModel::class.java)
    }

}
