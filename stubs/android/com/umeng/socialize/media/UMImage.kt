// Stand-in for Umeng share (com.umeng.socialize, not served): an image to share, from a drawable, a
// URL or a bitmap.
package com.umeng.socialize.media

import android.content.Context
import android.graphics.Bitmap

class UMImage private constructor(val resId: Int, val url: String?, val bitmap: Bitmap?) : BaseMedia() {
    constructor(context: Context, resId: Int) : this(resId, null, null)
    constructor(context: Context, url: String) : this(0, url, null)
    constructor(context: Context, bitmap: Bitmap) : this(0, null, bitmap)
}
