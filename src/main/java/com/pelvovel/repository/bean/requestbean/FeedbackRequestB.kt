/*
 * Feedback request with a contact phone, text content and optional suggestion images.
 */
package com.pelvovel.repository.bean.requestbean

import com.pelvovel.universalib.origin.BaseB

class FeedbackRequestB: BaseB() {
    companion object {
        /**
         * Declared inside the companion object, so outside code reaches it through Companion.
         */
        class Images {
            // 图片下载地址
            var imgUrl = ""
        }
    }

    var suggestImages: ArrayList<Images>? = null
    // 联系方式
    var phone = ""
    // 反馈的内容
    var content = ""


}
