// Stand-in for Umeng common SDK (com.umeng.sdk:common): UMConfigure. The served jar (1.5.3, also 1.5.0)
// can't run on a JVM: its Java 7 classes have no stack map frames (VerifyError "Expecting a stackmap
// frame" under Robolectric), which Android's runtime never checks.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    /** The keys configure Umeng's remote services, none of which is reachable here: nothing to set up. */
    @JvmStatic
    fun init(context: Context, appkey: String?, channel: String?, deviceType: Int, pushSecret: String?) {
    }
}
