/*
 * Sales totals holder; only totalInt is nullable, though it defaults to 0.
 */
package com.pelvovel.repository.bean.form

import com.pelvovel.universalib.origin.BaseB

class StatisticsInfoB : BaseB() {

    var  totalSales = ""//销售总额
    var pageView = "" //商品页访问量
    var totalInt: Int? = 0//销售总笔数
}
