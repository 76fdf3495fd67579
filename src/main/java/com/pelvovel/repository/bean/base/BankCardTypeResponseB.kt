package com.pelvovel.repository.bean.base

import com.pelvovel.universalib.origin.BaseB

/*
{
    "error_code": 0,
    "reason": "获取成功",
    "result": {
        "key": "<key>",
        "bank": "中国建设银行",
        "type": "DC"
    }
}
 */


open class BankCardTypeResponseB<T> : BaseB() {
    var error_code: Int = 0
    var reason = ""
    /**
     * Null until set, so callers must handle a missing result.
     */
    var result: T?=null
}
