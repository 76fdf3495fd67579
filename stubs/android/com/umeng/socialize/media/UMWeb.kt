// Stand-in for Umeng share (com.umeng.socialize, not served): a web page to share.
package com.umeng.socialize.media

class UMWeb(val url: String) : BaseMedia()
