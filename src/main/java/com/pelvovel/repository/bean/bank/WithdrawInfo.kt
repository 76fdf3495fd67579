/*
 * Holds withdrawal data: balance and limit as Double, service charge as String, all nullable.
 */
package com.pelvovel.repository.bean.bank

import com.pelvovel.universalib.origin.BaseB

class WithdrawInfo : BaseB() {
    var balance: Double? = 0.0
    var maxWithdrawMoney: Double? = 0.0
    var realname: String? = ""
    var serviceCharge: String? = ""
}
