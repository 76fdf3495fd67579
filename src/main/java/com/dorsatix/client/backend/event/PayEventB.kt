package com.dorsatix.client.backend.event

import com.pelvovel.universalib.origin.BaseB

/**
 * 微信支付通知事件
 *
 */
class PayEventB(var errorCode: Int) : BaseB()
