package com.pelvovel.repository.bean.store

import com.pelvovel.universalib.origin.BaseB

/*
 * @description:   app 首页获取商家营业大分类
 */
class StoreCategoryPrimaryB: BaseB() {
    // id
    var id: Int = 0
    // 名称
    var name: String = ""
    // 图片的 url
    var imgUrl: String? = ""
}
