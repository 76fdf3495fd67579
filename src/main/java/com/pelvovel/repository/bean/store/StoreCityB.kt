package com.pelvovel.repository.bean.store

import com.pelvovel.universalib.origin.BaseB

/*
 * @description:   商家所在城市
 */
class StoreCityB: BaseB() {
    // 城市 id
    var id: Int = 0
    // 城市 名称
    var name: String = ""
}
