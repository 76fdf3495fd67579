/*
 * Mutable identity verification holder; its strings start empty but are nullable, so readers must
 * handle null.
 */
package com.pelvovel.repository.bean.me

import com.pelvovel.universalib.origin.BaseB

class AuthenticationInfoB : BaseB() {

    var auditStatus: Int = 0
    var identityCard: String? = ""
    var realName: String? = ""
    var frontIdCardUrl: String? = ""
    var oppositeIdCardUrl: String? = ""
}
