/*
 * One withdrawal record: apart from the Int id, every field is a nullable string that defaults to
 * empty.
 */
package com.pelvovel.repository.bean.form

import com.pelvovel.universalib.origin.BaseB

class WithdrawRecordInfoB : BaseB() {

    var id = 0
    var createdAt:String? = ""
    var price:String? = ""
    var serviceChargeMoney:String? = ""
    var auditStatus:String? = ""
    var withdrawType:String? = ""
}
