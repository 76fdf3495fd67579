// Stand-in for Umeng push (com.umeng.sdk:push), which can't run on a JVM (see UHandler.kt): a push
// message, read from the JSON the push service sends, e.g.
// {"display_type":"notification","body":{"title":"..","text":"..","after_open":"go_app"},"extra":{"type":"0","voice":".."}}
package com.umeng.message.entity

import org.json.JSONObject

class UMessage(val raw: JSONObject) {
    private val body: JSONObject = raw.optJSONObject("body") ?: JSONObject()
    val custom: String? = body.optString("custom", null)
    val title: String = body.optString("title")
    val text: String = body.optString("text")
    val afterOpen: String = body.optString("after_open")
    val url: String = body.optString("url")
    val activity: String = body.optString("activity")
    val extra: Map<String, String> = raw.optJSONObject("extra")?.let { e -> e.keys().asSequence().associateWith { e.optString(it) } } ?: emptyMap()
    val notificationId: Int = raw.optString("msg_id").hashCode()
}
