/*
 * Mutable goods item holder; each field starts at a default, so construction with no arguments
 * works.
 */
package com.pelvovel.repository.bean.goods

import com.pelvovel.universalib.origin.BaseB

class GoodsItemB : BaseB() {

    var tags: List<String>? = null
    var name: String = ""
    var price: String = ""
    var description: String = ""
    /**
     * tags and recommendLevel may be null, unlike commodityImages, which starts as an empty list.
     */
    var recommendLevel: List<String>? = null
    var id: Int = 0
    var putawayStatus: Int = 0
    var commodityImages: List<CommodityImagesBean> = arrayListOf()

    class CommodityImagesBean(
        var id: Int,
        var imgUrl: String
    ) : BaseB()
}
