/*
 * Store environment image holding a URL and a nullable id.
 */
package com.pelvovel.repository.bean.store

import com.pelvovel.universalib.origin.BaseB

/*
 * @description    商家环境图片 b
 */
class StoreEnvImageB: BaseB {

    constructor():super()

    constructor(imgUrl: String):this() {
        this.imgUrl = imgUrl
    }

    /**
     * Delegates to the URL constructor before assigning id.
     */
    constructor(id:Int,imgUrl: String):this(imgUrl) {
        this.id = id
    }

    /**
     * Stays null when built without an id.
     */
    var id:Int? = null
    var imgUrl: String = ""
}
