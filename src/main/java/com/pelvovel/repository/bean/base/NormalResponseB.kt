package com.pelvovel.repository.bean.base

import com.pelvovel.universalib.origin.BaseB

/*
{
    "status": 1,
    "message": "成功",
    "data": {
        "id": 1,
        "mobile": "13800000000",
        "password": "<password-hash>",
        "newstatus": "1",
        "createdAt": null,
        "updatedAt": null
    },
    "timestamp": "yyyy-MM-dd HH:mm:ss"
}
 */

open class NormalResponseB<T> : BaseB() {
    var status = 0
    /**
     * Nullable, unlike the other fields, so a null message can be stored.
     */
    var message: String? = ""
    /**
     * Null until set; check before use.
     */
    var data: T? = null
    var timestamp = ""
}
