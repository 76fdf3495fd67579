/*
 * Configures the Umeng SDK and offers helpers that share web pages, images and mini programs. Call
 * init before sharing, since it initialises UMConfigure, registers the WeChat credentials and
 * share config, and sets the statistics scenario. Each share helper builds one media object, hands
 * it to a ShareAction for the chosen platform, and attaches a new ShareListener, so the user gets
 * a toast for the result.
 */
package com.pelvovel.sharesdk

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb

/**
 * As a Kotlin object, the property initializers run first and then the init block, both on the
 * first access to UmengCenter.
 */
object UmengCenter {

    private const val UMENG_APP_MASTER_SECRECT = "YOUR_UMENG_MASTER_SECRET"

    private const val UMENG_SHARE_QQ_APPKEY = "YOUR_QQ_APPID"
    private const val UMENG_SHARE_QQ_SECRECT = "YOUR_QQ_SECRET"
    private const val UMENG_SHARE_WEIBO_APPKEY = "YOUR_WEIBO_APPKEY"
    private const val UMENG_SHARE_WEIBO_SECRECT = "YOUR_WEIBO_SECRET"
    private const val UMENG_SHARE_WEIBO_BACK_URL = "https://api.weibo.com/oauth2/default.html"
    /**
     * These four vars are assigned again in the init block after their initializers run, so the
     * init block's values are the ones init() reads.
     */
    private var UMENG_APPKEY: String = "YOUR_UMENG_APPKEY"
    private var UMENG_MESSAGE_SECRECT: String = "YOUR_UMENG_MESSAGE_SECRET"
    private var UMENG_SHARE_WECHAT_APPKEY: String = "YOUR_WECHAT_APPID"
    private var UMENG_SHARE_WECHAT_SECRECT: String = "YOUR_WECHAT_SECRET"


    init {
        UMENG_APPKEY = "YOUR_UMENG_APPKEY"
        UMENG_MESSAGE_SECRECT = "YOUR_UMENG_MESSAGE_SECRET"
        UMENG_SHARE_WECHAT_APPKEY = "YOUR_WECHAT_APPID"
        UMENG_SHARE_WECHAT_SECRECT = "YOUR_WECHAT_SECRET"
    }


    /**
     * UMConfigure.init runs before the share and statistics setup. channel falls back to "uMeng"
     * when the caller omits it.
     */
    fun init(context: Context, channel: String = "uMeng") {
        UMConfigure.init(context, UMENG_APPKEY, channel, UMConfigure.DEVICE_TYPE_PHONE, UMENG_MESSAGE_SECRECT)
        initShareLogin(context)
        initStatistics(context)
    }

    private fun initShareLogin(context: Context) {
        val umShareAPI = UMShareAPI.get(context)
        PlatformConfig.setWeixin(UMENG_SHARE_WECHAT_APPKEY, UMENG_SHARE_WECHAT_SECRECT)
        val config = UMShareConfig()
        // With this flag set, fetching user info goes through platform authorization each time.
        config.isNeedAuthOnGetUserInfo(true)
        umShareAPI.setShareConfig(config)
    }

    private fun initStatistics(context: Context) {
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL)
    }

    /**
     * 分享网页
     */
    fun shareWeb(activity: Activity, url: String, title: String, desc: String, iconRes: Int, type: SHARE_MEDIA) {
        // iconRes is an Android resource id for the thumbnail. The overload below differs only in
        // loading the thumbnail from a URL string.
        val umImage = UMImage(activity, iconRes)
        val web = UMWeb(url)
        web.title = title
        web.setThumb(umImage)
        web.description = desc
        ShareAction(activity).setPlatform(type).withMedia(web).setCallback(ShareListener(activity)).share()
    }

    /**
     * 分享网页
     */
    fun shareWeb(activity: Activity, url: String, title: String, desc: String, iconUrl: String, type: SHARE_MEDIA) {
        val umImage = UMImage(activity, iconUrl)
        val web = UMWeb(url)
        web.title = title
        web.setThumb(umImage)
        web.description = desc
        ShareAction(activity).setPlatform(type).withMedia(web).setCallback(ShareListener(activity)).share()
    }

    /**
     * 分享图片
     */
    fun shareImage(activity: Activity, bitmap: Bitmap, type: SHARE_MEDIA) {
        val imgMedia = UMImage(activity, bitmap)
        // The shared image serves as its own thumbnail, so no separate preview has to be supplied.
        imgMedia.setThumb(imgMedia)
        ShareAction(activity).setPlatform(type).withMedia(imgMedia).setCallback(ShareListener(activity)).share()

    }

    /**
     * 分享图片
     */
    fun shareImage(activity: Activity, url: String, type: SHARE_MEDIA) {
        // This is the same flow as the Bitmap overload, except the image is loaded from a URL
        // string.
        val imgMedia = UMImage(activity, url)
        imgMedia.setThumb(imgMedia)

        ShareAction(activity).setPlatform(type).withMedia(imgMedia).setCallback(ShareListener(activity)).share()

    }


    /**
     * 分享小程序
     * miniUrl 同时用作兼容网页地址和小程序路径，coverUrl 为缩略图
     */
    fun shareMiniProgram(activity: Activity, originID: String, miniUrl: String, coverUrl: String = "", title: String = "", desc: String = "", type: SHARE_MEDIA) {
        // coverUrl, title and desc have defaults but come before type, which has none. Callers who
        // skip any of them must therefore pass type as a named argument, for example
        // shareMiniProgram(a, id, path, type = SHARE_MEDIA.WEIXIN).
        val mini = UMMin(miniUrl)
        mini.setPath(miniUrl)
        mini.setThumb(UMImage(activity, coverUrl))
        mini.title = title
        mini.description = desc
        // originID goes to setUserName; the other fields come from miniUrl, coverUrl, title and
        // desc.
        mini.setUserName(originID)
        ShareAction(activity).setPlatform(type).withMedia(mini).setCallback(ShareListener(activity)).share()
    }

}
