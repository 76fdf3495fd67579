// Stand-in for Umeng push (com.umeng.sdk:push): UHandler, what the push service hands each message to.
// The served aar (4.2.0) can't run on a JVM: PushAgent and its other Java 7 classes have no stack map
// frames (VerifyError under Robolectric).
package com.umeng.message

import android.content.Context
import com.umeng.message.entity.UMessage

interface UHandler {
    fun handleMessage(context: Context, msg: UMessage)
}
