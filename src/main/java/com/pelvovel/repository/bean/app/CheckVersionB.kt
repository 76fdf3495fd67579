/*
 * Gson's SerializedName maps the JSON keys versionNumber and downloadUrl onto the differently
 * named version and url.
 */
package com.pelvovel.repository.bean.app

import com.google.gson.annotations.SerializedName
import com.pelvovel.universalib.origin.BaseB

class CheckVersionB : BaseB() {

    @SerializedName("versionNumber")
    var version: String = ""
    @SerializedName("downloadUrl")
    var url: String = ""
    var content: String = ""

}
