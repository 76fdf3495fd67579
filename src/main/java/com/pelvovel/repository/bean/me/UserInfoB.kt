/*
 * Holds a user's profile as mutable properties with non-null defaults, so a new object reads as
 * empty rather than null. An optional shop nests inside it, and inside the shop sit its type, its
 * licence audit record and its commodities, each with an image list. The classes hold no logic,
 * and status values exist only as the integer codes noted beside each field.
 */
package com.pelvovel.repository.bean.me

import com.pelvovel.universalib.origin.BaseB

class UserInfoB : BaseB() {

    var auditStatus:Int = 0 //0:未检测,1:检测中,2:检测通过
    var bannedStatus:Int = 0  //0:未封禁,1:以封禁
    var id:Int = 0
    /**
     * Null when the user has no shop, so every nested shop detail must be reached through a null
     * check.
     */
    var shop:ShopInfo? = null

    // 已经开启的语音服务器地址，没有则为空
    var coreServiceAddress: String=""

    //语音接口调用凭据类型
    var tokenType: String = ""

    var logoUrl: String = ""

    var city: String = ""

    var country: String = ""

    var createdAt: String = ""

    var gender: String = ""

    var inviteCode: String = ""

    var language: String = ""

    var name: String = ""

    var openId: String = ""

    /**
     * Unlike most strings here, this one is nullable despite the "" default, so readers must
     * handle both null and empty.
     */
    var phonenumber: String? = ""

    var province: String = ""

    var refereesInviteCode: String = ""

    var sessionKey: String = ""

    var unionId: String = ""

    var updatedAt: String = ""

    var voiceToken: String = ""

    //语音播报，默认启用
    var isVoiceSpeak: Boolean = true

    /**
     * As an inner class, each ShopInfo instance holds a reference to an enclosing UserInfoB and
     * can only be constructed through one.
     */
    inner class ShopInfo : BaseB() {
        var address:String = "" //地址
        /**
         * This scale differs from the user-level auditStatus: there 2 means passed, here 2 means
         * rejected and 1 means passed.
         */
        var auditStatus = 0 // 审核状态( -1：暂存待提交，0：审核中，1：审核通过，2：审核驳回)
        var businessHours: String = "" //营业时间，如“周一到周日10:00-20:00”
        var businessStatus: Int = 0 //营业状态(0：隐藏，1：显示)
        var city: String? = "" //城市
        var commodidtys: List<Commodidty>? =null
        var createdAt: String =""
        var fakeEvaluate: Int = 0 //虚拟评分
        var id: Int = 0 //店铺ID
        var latitude: Double = 0.0 //纬度
        var logoUrl: String? = "" //头像url
        var longitude: Double = 0.0 //经度
        var name:String? =""
        var phone: String= "" //手机号
        var putawayStatus:Int = 0 //上架状态(0：下架，1：上架)
        var realEvaluate: Double = 0.0 //真实评分
        var shopAudits: ShopAudit?= null
        var shopType:ShopType? = null
        var upShelfReason: String ="" //下架原因
        var updatedAt: String =""

        inner class ShopAudit : BaseB(){
            var auditorName: String="" //审核人姓名
            var businessLicenceRemark: String = "" //审核备注，如“申请材料文件不完整”
            /**
             * Code 3 (not uploaded) sits above 1 (passed), so compare exact values; a test like
             * status >= 1 would count a missing licence as approved.
             */
            var businessLicenceStatus: Int = 0 //店铺营业执照审核状态(3：未上传，0：审核中，1：审核通过，2：审核驳回)
            var businessLicenceUrl: String="" //营业执照
            var id: Int = 0 //审核ID
            var permitRemark: String = "" //审核备注，如“申请材料文件不完整”
            var permitStatus: Int = 0 //店铺特种行业许可审核状态(3：未上传，0：审核中，1：审核通过，2：审核驳回)
            var permitUrl: String="" //特种行业许可

        }

        inner class ShopType : BaseB(){
            var id: Int = 0
            var imgUrl: String = ""
            var name: String? = ""
        }

        inner class Commodidty: BaseB(){
            var commodityImages: List<CommodiyImage>? = null
            var description: String =""
            var id: Int = 0 //商品ID
            var name:String =""
            /**
             * Price is held as text, so any arithmetic on it needs parsing first.
             */
            var price: String =""
            var putawayStatus:Int = 0 //上架状态(0：下架，1：上架)
            var recommendLevel: List<String>? = null
            var tags: List<String>? = null

            inner class CommodiyImage : BaseB(){
                var id: Int = 0 //ID
                var imgUrl: String = "" //商品图片URL
            }
        }
    }


}
