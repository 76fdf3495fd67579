package com.pelvovel.repository.bean.store

import com.pelvovel.universalib.origin.BaseB

/*
 * @description    商家基本信息 B
 */
class StoreBasicInfoB : BaseB() {

    // 法人电话
    var shopkeeperPhone: String = ""

    // 详细地址
    var address: String = ""

    /**
     * Defaults to 0.0, like the coordinates, so an unset value cannot be told apart from a real
     * zero.
     */
    var proportion: Double = 0.0

    // 经度
    var longitude: Double = 0.0

    // 最低消费
    var minConsume: Int = 0

    // 纬度
    var latitude: Double = 0.0

    // 营业状态
    var businessStatus: Int = 0

    // 电话
    var phone: String = ""

    // 主营类型
    var shopType: ShopTypeBean? = null

    // 主营类型id
    var typeId: Int = 0

    // 城市
    var city: String = ""

    // Logo 图片链接
    var logoUrl: String? = ""

    // 商家营业时间
    var businessHours: String = ""

    // 商家名称
    var name: String = ""

    /**
     * 商家营业类型
     */
    inner class ShopTypeBean: BaseB() {

        // 商家营业 图片链接
        var imgUrl: String? = null

        // 商家营业 id
        var id: Int = 0

        // 商家营业 类型
        var name: String? = null
    }
}
