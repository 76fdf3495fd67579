/*
 * Holds a card number and bank name pair; unlike the others, it is not a BaseB.
 */
package com.pelvovel.repository.bean.bank

class BankTypeInfo {
    var bankcard: String = "6200000000000000000"
    var bankname: String = "中国建设银行"

}
