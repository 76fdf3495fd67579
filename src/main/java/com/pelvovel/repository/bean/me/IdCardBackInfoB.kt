/*
 * Mutable holder for three ID card back-side strings, each defaulting to empty.
 */
package com.pelvovel.repository.bean.me

import com.pelvovel.universalib.origin.BaseB

class IdCardBackInfoB : BaseB() {

    var issue: String = ""
    var valid_from: String = ""
    var valid_to: String = ""
}
