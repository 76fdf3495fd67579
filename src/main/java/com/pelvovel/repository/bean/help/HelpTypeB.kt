/*
 * Mutable help category holder; strings default to empty and id to zero.
 */
package com.pelvovel.repository.bean.help

import com.pelvovel.universalib.origin.BaseB

class HelpTypeB : BaseB() {

    var id: Int = 0
    var createdAt: String = ""
    var name: String = ""
    var updatedAt: String = ""
}
