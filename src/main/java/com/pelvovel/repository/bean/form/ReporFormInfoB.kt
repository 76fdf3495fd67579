/*
 * Order entry: buyer name and phone, Long order number, Double price, status and creation time.
 */
package com.pelvovel.repository.bean.form

import com.pelvovel.universalib.origin.BaseB

class ReporFormInfoB : BaseB() {
    var id = 0
    var consumerName = ""
    var consumerPhone = ""
    var orderNumber: Long = 0
    var price = 0.0
    var orderStatusEnum = ""
    var createdAt = ""
}
