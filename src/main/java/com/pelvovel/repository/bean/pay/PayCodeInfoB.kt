package com.pelvovel.repository.bean.pay

import com.pelvovel.universalib.origin.BaseB

/*
 * @description    图片与字符编码
 */
class PayCodeInfoB: BaseB() {
    // 字符编码
    var characterSet: String = ""
    // 字符二维码或者条形码
    var base64Img: String = ""
    // 条形码或者二维码
    var format: String = ""
}
