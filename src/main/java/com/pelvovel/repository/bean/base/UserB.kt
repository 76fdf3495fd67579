/*
 * Models a user as a BaseB subclass whose profile and token fields are mostly nullable strings;
 * its only constructor takes an access token, which may be null.
 */
package com.pelvovel.repository.bean.base

import com.pelvovel.universalib.origin.BaseB

/**用戶实例*/
class UserB : BaseB {
    var id = "0"                //编号（注意：返回的是number类型，只是java的long对象里赋值给string字段是正常的，java没有string字段接受number对象的情况）
    var mobile = ""
    var key: String? = null         //七牛上传的唯一key
    var nickname: String? = null
    var wxUpdFlg: String? = null
    var wxUnionUpdFlg: String? = null
    var avatar: String? = null
    var mobileStatus: Int = 0
    var status: String? = null

    /**tokens（包含的有token类型，token（完整），授权key，刷新token，授权过期时间，刷新token过期时间）*/
    var tokenType: String? = null
    var accessToken: String? = null
    var ac_expires: String? = null
    var refresh_token: String? = null
    var re_expires: String? = null

    /**语音会话token*/
    var objectKey: String? = null

    /**
     * Sets only accessToken; every other field keeps its default until it is assigned.
     */
    constructor(accessToken: String?) {
        this.accessToken = accessToken
    }
}
