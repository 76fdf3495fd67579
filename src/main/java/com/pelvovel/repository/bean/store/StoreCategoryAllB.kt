/*
 * A top-level shop category whose children are StoreCategoryB entries, null when absent.
 */
package com.pelvovel.repository.bean.store

import com.pelvovel.universalib.origin.BaseB

/*
 * @description:   商家营业分类的 A
 */
class StoreCategoryAllB: BaseB() {
    var id: Int = 0
    var name:String? = null
    var childShopType: List<StoreCategoryB>? = null
}
