/*
 * Gson-mapped payment order whose fields PaymentCenter.requestPay copies one to one into a WeChat
 * PayReq.
 */
package com.pelvovel.payment

import com.google.gson.annotations.SerializedName
import com.pelvovel.universalib.origin.BaseB

class Order4PayB : BaseB() {

    var appid:String = ""
    var prepayid:String = ""
    var partnerid:String = ""
    /**
     * package is a reserved word, so the JSON key is mapped to this name.
     */
    @SerializedName("package")
    var packageStr:String = ""
    var noncestr:String = ""
    var timestamp:String = ""
    var sign:String = ""
}
