/*
 * Subclasses the social SDK's WeChat callback activity, and both overrides only delegate to the
 * superclass.
 */
package com.dorsatix.business.wxapi

import android.os.Bundle
import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun finish() {
        super.finish()
    }
}
