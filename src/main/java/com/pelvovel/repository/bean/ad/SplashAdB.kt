/*
 * Holder for a splash advertisement; deadline and id start at -1 until assigned.
 */
package com.pelvovel.repository.bean.ad

import com.pelvovel.universalib.origin.BaseB

class SplashAdB : BaseB() {
    var deadline: Long = -1
    var id: Int = -1
    var link: String = ""
    var name: String = ""
    var type: String = ""
    var url: String = ""
}
