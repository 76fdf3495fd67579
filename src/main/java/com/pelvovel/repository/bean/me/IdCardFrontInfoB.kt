/*
 * Mutable holder for ID card front-side fields, each a non-null string defaulting to empty.
 */
package com.pelvovel.repository.bean.me

import com.pelvovel.universalib.origin.BaseB

class IdCardFrontInfoB : BaseB() {

    var name: String = ""
    var sex: String = ""
    var ethnicity: String = ""
    var birth: String = ""
    var address: String = ""
    var number: String = ""
}
