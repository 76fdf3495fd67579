// Stand-in for Umeng push (com.umeng.sdk:push), which can't run on a JVM (see UHandler.kt):
// the answer to PushAgent.register.
package com.umeng.message

interface IUmengRegisterCallback {
    fun onSuccess(deviceToken: String)
    fun onFailure(s: String, s1: String)
}
