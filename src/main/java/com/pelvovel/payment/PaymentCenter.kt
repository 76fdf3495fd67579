/*
 * Sends WeChat payment requests through the WeChat open SDK. init creates the API object and
 * registers the app id, then requestPay copies an Order4PayB into a PayReq and sends it.
 */
package com.pelvovel.payment

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object PaymentCenter {

    const val WEIXIN_APPID = "YOUR_WEIXIN_APPID"

    /**
     * Set only by init, so calling requestPay first throws UninitializedPropertyAccessException.
     */
    private lateinit var payApi: IWXAPI

    fun init(context: Context) {
        payApi = WXAPIFactory.createWXAPI(context, null)
        payApi.registerApp(WEIXIN_APPID)
    }

    fun requestPay(order4PayB: Order4PayB) {
        val req = PayReq()
        req.appId = order4PayB.appid
        req.partnerId = order4PayB.partnerid
        req.prepayId = order4PayB.prepayid
        req.packageValue = order4PayB.packageStr
        req.nonceStr = order4PayB.noncestr
        req.timeStamp = order4PayB.timestamp
        req.sign = order4PayB.sign
        payApi.sendReq(req)
    }

}
