/*
 * Drives four user journeys in Robolectric against backend.state: the message list with read
 * marking and paging, the help center and a static web page with its load-error handling, the
 * invite tab and pager keeping each other in step, and a WeChat pay response turned into a
 * PayEventB on the event bus. Each test seeds or reads backend.state, reaches screens from Main
 * with tap and follow, and polls with waitUntil until the asynchronous answers have landed. The
 * private helpers read a list's loaded data or a bound row view, build the WebView error inputs,
 * and collect bus events while registered.
 */
package com.dorsatix.business.money

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.dorsatix.business.R
import com.dorsatix.business.base.list.BaseRecyclerWithFooterAdapter
import com.dorsatix.business.module.help.HelpCenterActivity
import com.dorsatix.business.module.help.detail.HelpDetailActivity
import com.dorsatix.business.module.invite.InviteActivity
import com.dorsatix.business.module.message.MessageActivity
import com.dorsatix.business.module.others.webview.WebStaticPage
import com.dorsatix.business.module.others.webview.WebViewActivity
import com.dorsatix.business.module.main.MainActivity
import com.dorsatix.business.module.userinfo.UserInfoActivity
import com.dorsatix.business.support.AppTest
import com.dorsatix.business.support.follow
import com.dorsatix.business.support.loggedInMain
import com.dorsatix.business.support.tap
import com.dorsatix.business.support.text
import com.dorsatix.business.wxapi.WXPayEntryActivity
import com.dorsatix.client.backend.event.PayEventB
import com.dorsatix.stubs.backend.BackendState
import com.flyco.tablayout.SegmentTabLayout
import com.pelvovel.universalib.helper.EventBusPro
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelpay.PayResp
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import java.lang.reflect.Proxy
import com.tencent.mm.opensdk.channel.a.a as WxChannel

/** J26-J29: messages, help and web pages, invite tabs, and the WeChat pay callback. */
class MessagesHelpJobsTest : AppTest() {

    /**
     * Reads the adapter's dataList, the loaded data, rather than its itemCount; the cast throws if
     * the list's adapter is not a BaseRecyclerAdapter.
     */
    private fun rows(a: Activity, id: Int) = (a.findViewById<RecyclerView>(id).adapter as
            com.pelvovel.universalib.origin.list.BaseRecyclerAdapter<*, *>).dataList
    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so the !!
     * throws unless that row has been bound, as row 0 is after the first page loads.
     */
    private fun row(a: Activity, listId: Int, position: Int) =
        a.findViewById<RecyclerView>(listId).findViewHolderForAdapterPosition(position)!!.itemView

    /** Messages from Main: opening them marks all read, newest first, the next page at the end. */
    @Test
    fun j26_messages() {
        // createdAt is now - i, so message 0 is the newest and should sort to the top of the list.
        val now = System.currentTimeMillis()
        // The first page shows these 20; the unread label waits for 22 and paging ends at 24, so
        // the seeded state already holds more messages for merchant 1.
        repeat(20) { i ->
            backend.state.messages.add(BackendState.Message().apply {
                id = 6000 + i; merchantId = 1; title = "收款通知$i"; content = "顾客$i 向您支付了10.00元"; createdAt = now - i; updatedAt = createdAt
            })
        }
        login()
        val mainController = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainController.get()
        waitUntil { main.text(R.id.tv_unread) == "未读消息 22" }
        main.tap(R.id.tv_message)
        val a = follow(main, MessageActivity::class.java)
        waitUntil { rows(a, R.id.mRecyclerView).size == 20 }
        assertEquals("收款通知0", row(a, R.id.mRecyclerView, 0).findViewById<TextView>(R.id.tv_title).text.toString())
        val list = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Scrolling to the last adapter position is what asks for the next page.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitUntil { rows(a, R.id.mRecyclerView).size == 24 }
        // Once the extra page has loaded, the footer must be back to Idle rather than stuck
        // loading.
        assertEquals(BaseRecyclerWithFooterAdapter.State.Idle, (list.adapter as BaseRecyclerWithFooterAdapter<*, *>).mState)
        // Opening the list must leave no merchant-1 message with status 0 in the backend.
        assertEquals(0, backend.state.messages.count { it.merchantId == 1 && it.status == 0 })
        // Pausing and resuming Main makes it fetch the unread count again, which should now read
        // 0.
        mainController.pause().resume()
        waitUntil { main.text(R.id.tv_unread) == "未读消息 0" }
    }

    /** Help: topics, a topic's questions, the answer; a static page opens in the web view. */
    @Test
    fun j27_helpAndWebPages() {
        val main = loggedInMain()
        main.tap(R.id.tv_help)
        val a = follow(main, HelpCenterActivity::class.java)
        // Two topics are expected; tapping the second must load its two questions and show its
        // name.
        waitUntil { rows(a, R.id.rv_type).size == 2 }
        row(a, R.id.rv_type, 1).performClick()
        waitUntil { rows(a, R.id.rv_list).size == 2 }
        assertEquals("提现与结算", a.text(R.id.tv_question_type))
        row(a, R.id.rv_list, 0).performClick()
        val detail = follow(a, HelpDetailActivity::class.java)
        assertEquals("提现多久到账？", detail.text(R.id.tv_title))
        assertEquals("提现申请审核通过后1-3个工作日到账。", detail.text(R.id.tv_content))

        main.tap(R.id.tv_user)
        val user = follow(main, UserInfoActivity::class.java)
        user.tap(R.id.tv_faq)
        val web = follow(user, WebViewActivity::class.java)
        assertEquals(WebStaticPage.PAGE_FQA_CN, shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals("常见问题", web.text(R.id.universal_toolbar_title))

        // A failed picture keeps the page; a failed page shows the error and stops the progress timer.
        val view = web.findViewById<WebView>(R.id.webview)
        // The client is taken from the shadow so its callbacks can be invoked directly, outside
        // any real page load.
        val client = shadowOf(view).webViewClient
        client.onPageStarted(view, WebStaticPage.PAGE_FQA_CN, null)
        // An error for a request that is not the main frame must leave the loaded URL unchanged.
        client.onReceivedError(view, request(mainFrame = false), hostNotFound)
        assertEquals(WebStaticPage.PAGE_FQA_CN, shadowOf(view).lastLoadedUrl)
        // A main-frame error replaces the page with about:blank.
        client.onReceivedError(view, request(mainFrame = true), hostNotFound)
        assertEquals("about:blank", shadowOf(view).lastLoadedUrl)
        // Waits in real time before reading the progress bar, which must still be at 0.
        Thread.sleep(1500)
        assertEquals(0, web.findViewById<ProgressBar>(R.id.progressbar).progress)
    }

    /**
     * A dynamic proxy implementing WebResourceRequest: isForMainFrame returns the given flag and
     * any other method returns the FAQ page Uri, which serves as the request URL.
     */
    private fun request(mainFrame: Boolean) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, method, _ ->
        if (method.name == "isForMainFrame") mainFrame else Uri.parse(WebStaticPage.PAGE_FQA_CN)
    } as WebResourceRequest

    /**
     * Reports ERROR_HOST_LOOKUP, the same error object for both the picture and the page failure.
     */
    private val hostNotFound = object : WebResourceError() {
        override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription() = "host not found"
    }

    /** Invite: the tab moves the pager and the pager moves the tab. */
    @Test
    fun j28_inviteTabs() {
        val main = loggedInMain()
        main.tap(R.id.tv_invite)
        val a = follow(main, InviteActivity::class.java)
        val tabs = a.findViewById<SegmentTabLayout>(R.id.stl_tab)
        val pager = a.findViewById<ViewPager>(R.id.vp_invite)
        // Clicking the second child of the tab layout must move the pager to page 1.
        tabs.getChildAt(1).performClick()
        assertEquals(1, pager.currentItem)
        // Setting the pager back to 0 must move the selected tab back as well.
        pager.currentItem = 0
        assertEquals(0, tabs.currentTab)
        assertEquals("分红", pager.adapter!!.getPageTitle(1))
    }

    /**
     * Bus subscriber that records every PayEventB errorCode in arrival order; with the default
     * thread mode it is called on the posting thread.
     */
    class PayEvents {
        val codes = mutableListOf<Int>()

        @Subscribe
        fun onPay(e: PayEventB) {
            codes += e.errorCode
        }
    }

    /** WeChat pay callback: the result WeChat hands the app goes on as PayEventB. */
    @Test
    fun j29_payResultReachesPayEvent() {
        val events = PayEvents()
        // Registered before the activity starts so the event posted during start is caught, and
        // unregistered right after so it cannot collect events from other tests.
        EventBusPro.register(events)
        val content = "weixin://sendresp"
        val sdk = 0x27000D00
        val intent = Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity::class.java).apply {
            // PayResp.toBundle writes the response with errCode -2 into the extras, the value
            // expected back on the event.
            putExtras(android.os.Bundle().also { PayResp().apply { errCode = -2 }.toBundle(it) })
            putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            putExtra("_mmessage_content", content)
            putExtra("_mmessage_sdkVersion", sdk)
            putExtra("_mmessage_appPackage", "com.tencent.mm")
            // The checksum is computed from the same content, sdk and package values placed in the
            // neighbouring extras, so all four must change together.
            putExtra("_mmessage_checksum", WxChannel.a(content, sdk, "com.tencent.mm"))
            putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX)
        }
        val a = start(WXPayEntryActivity::class.java, intent)
        EventBusPro.unregister(events)
        assertEquals(listOf(-2), events.codes)
        // The entry activity finishes itself once it has passed the result on.
        assertEquals(true, a.isFinishing)
    }
}
