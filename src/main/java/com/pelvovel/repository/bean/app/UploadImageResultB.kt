/*
 * Holds an image-upload result: a key and a URL, both empty by default.
 */
package com.pelvovel.repository.bean.app

import com.pelvovel.universalib.origin.BaseB

class UploadImageResultB : BaseB() {
    var key: String = ""

    // 文件的完整链接
    var url: String = ""
}
