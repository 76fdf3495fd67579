/*
 * Mutable help entry holder whose fields default to empty strings or zero.
 */
package com.pelvovel.repository.bean.help

import com.pelvovel.universalib.origin.BaseB

class HelpListInfoB : BaseB() {

    var answer: String = ""
    var createdAt: String = ""
    var id: Int = 0
    var name: String = ""
}
