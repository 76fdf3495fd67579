/*
 * Store agreement record with string timestamps; only content and id are non-null.
 */
package com.pelvovel.repository.bean.store

import com.pelvovel.universalib.origin.BaseB

class StoreAgreementB : BaseB() {
    var updatedAt: String? = null

    // 内容
    var content: String = ""

    var title: String? = null

    var id: Int = 0

    var createdAt: String? = null
}
