/*
 * Deprecated holder for one advertisement item: id, type, business name, link, picture and title.
 */
package com.pelvovel.repository.bean.ad

import com.pelvovel.universalib.origin.BaseB

@Deprecated(message = "准备弃用")
class DiscoverItemAdB : BaseB() {
    var adId: Int = 0
    var type: Int = 0
    var businessName: String = ""
    var linkUrl: String = ""
    var picUrl: String = ""
    var title: String = ""
}
