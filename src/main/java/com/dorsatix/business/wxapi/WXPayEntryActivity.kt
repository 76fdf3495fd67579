/*
 * Receives WeChat payment results and rebroadcasts them inside the app. onCreate builds an IWXAPI,
 * registers it and passes the launching intent to the handler. onNewIntent does the same for each
 * later intent. The handler logs the error code, finishes the activity and posts a PayEventB
 * carrying that code through EventBusPro. onDestroy detaches the API.
 */
package com.dorsatix.business.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dorsatix.client.backend.event.PayEventB
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.pelvovel.universalib.helper.EventBusPro

class WXPayEntryActivity : Activity() {
    private lateinit var payApi: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        payApi = WXAPIFactory.createWXAPI(this, null)
        payApi.registerApp("WX_APP_ID_PLACEHOLDER")
        // iwxapiEventHandler is declared below, but property initializers run during construction,
        // before onCreate, so it is already set here.
        payApi.handleIntent(intent, iwxapiEventHandler)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls return this newest one instead
        // of the first launch intent.
        setIntent(intent)
        payApi.handleIntent(intent, iwxapiEventHandler)
    }

    override fun onDestroy() {
        // Detaching happens before super.onDestroy, while the activity is still valid.
        payApi.detach()
        super.onDestroy()
    }

    private val iwxapiEventHandler = object : IWXAPIEventHandler {

        override fun onResp(resp: BaseResp) {
            Logger.e("错误码=" + resp.errCode)
            // finish only requests closing, so the event below is still posted.
            finish()
            EventBusPro.post(PayEventB(resp.errCode))
        }

        // Incoming requests are ignored; only responses matter here.
        override fun onReq(req: BaseReq) {
        }

    }

}
