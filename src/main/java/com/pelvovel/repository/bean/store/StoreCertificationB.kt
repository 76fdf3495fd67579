/*
 * Holds a store's certification state as two audit records: one for the business licence and
 * permit, one for the legal person's ID cards. Each document pairs an image URL with an integer
 * status and an optional remark.
 */
package com.pelvovel.repository.bean.store

import com.pelvovel.universalib.origin.BaseB

class StoreCertificationB : BaseB() {

    /**
     * 商家资质
     */
    var shopAudit: ShopAuditBean? = null

    /**
     * 法人资质审核对象
     */
    var merchantAudit: MerchantAuditBean? = null

    /**
     * Unlike the outer class, neither nested audit bean extends BaseB.
     */
    class ShopAuditBean {
        var auditTime: String = ""

        var businessLicenceStatus: Int = 0

        var businessLicenceRemark: String? = null

        var auditorName: String? = null

        var id: Int = 0

        var businessLicenceUrl: String? = null

        var permitStatus: Int = 0

        var permitRemark: String? = null

        var permitUrl: String? = null
    }

    class MerchantAuditBean {
        var handIdCardUrl: String? = null

        var oppositeIdCardUrl: String? = null

        var identityCard: String? = null

        var frontIdCardUrl: String? = null

        var idCardStatus: Int = 0

        var id: Int = 0

        var idCardRemark: String? = null

        var realName: String? = null
    }
}
