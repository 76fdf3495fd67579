/*
 * Bank card record with card number, bank, phone, holder, id and ID-card fields.
 */
package com.pelvovel.repository.bean.bank

import com.pelvovel.universalib.origin.BaseB

class BankCardInfo : BaseB() {
    var bankCardNumber: String = ""
    var bankName: String = ""
    var bankPhone: String = ""
    var cardholderName: String = ""
    var id: Int = 0
    var idCard: String = ""
}
