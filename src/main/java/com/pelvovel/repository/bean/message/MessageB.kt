package com.pelvovel.repository.bean.message

import com.pelvovel.universalib.origin.BaseB

/*
 * @description:  对应 user 下的 message
 */
class MessageB: BaseB() {
    // 创建时间
    var createdAt: String? = null
    // id
    var id: Int = 0
    // 状态
    var status: Int = 0
    // 更新时间
    var updatedAt: String = ""
    // 标题
    var title: String = ""
    //内容
    var content: String = ""
}
