// Stand-in for Umeng push (com.umeng.sdk:push), which can't run on a JVM (see UHandler.kt):
// UTrack.ICallBack, the answer to PushAgent.setAlias/deleteAlias.
package com.umeng.message

class UTrack private constructor() {
    interface ICallBack {
        fun onMessage(isSuccess: Boolean, message: String?)
    }
}
