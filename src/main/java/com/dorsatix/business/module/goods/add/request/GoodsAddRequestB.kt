/*
 * Request body for adding or editing goods, with id null by default, price kept as a String, and
 * images sent as CommodityImagesBean entries.
 */
package com.dorsatix.business.module.goods.add.request

import com.pelvovel.universalib.origin.BaseB

class GoodsAddRequestB : BaseB() {
    var id: Int? = null

    /**
     * 上架状态
     */
    var putawayStatus: Int = 0

    /**
     * 商品介绍
     */
    var description: String = ""

    /**
     * 商品名称
     */
    var name: String = ""

    /**
     * 价格
     */
    var price: String = ""

    /**
     * 商品图片
     */
    var commodityImages: List<CommodityImagesBean> = mutableListOf()

    /**
     * 推荐级别
     */
    var recommendLevels: List<String> = mutableListOf()

    /**
     * 标签信息
     */
    var tags: List<String> = mutableListOf()

    /**
     * Image entry of an optional id and a URL; the URL-only constructor leaves id null, the
     * two-argument one sets both.
     */
    class CommodityImagesBean {
        constructor()

        constructor(id: Int, imgUrl: String) {
            this.id = id
            this.imgUrl = imgUrl
        }

        var id: Int? = null

        var imgUrl: String = ""
        constructor(imgUrl: String) {
            this.imgUrl = imgUrl
        }
    }
}
