package com.pelvovel.sharesdk.bean

import com.pelvovel.universalib.origin.BaseB

/**
 * @Description: 授权返回的结果
 */

class AuthResultB(
    var uid: String = "",//唯一id
    var name: String = "",//用户昵称
    var sex: String = "",//female女,male男,unknown未知,
    var iconUrl: String = "",//头像地址
    var openid: String = ""//用户的openid
) : BaseB() {
}
