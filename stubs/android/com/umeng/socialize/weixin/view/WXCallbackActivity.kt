// Stand-in for Umeng share (com.umeng.socialize, not served): the activity WeChat calls back after a
// share or sign-in. No share or sign-in is ever started through WeChat here, so there is nothing to
// hand on: it closes.
package com.umeng.socialize.weixin.view

import android.app.Activity
import android.os.Bundle

open class WXCallbackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
