package com.dorsatix.business.money

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dorsatix.business.Const
import com.dorsatix.business.R
import com.dorsatix.business.base.center.UserCenter
import com.dorsatix.business.base.list.BaseRecyclerWithFooterAdapter
import com.dorsatix.business.module.bank.BankCardActivity
import com.dorsatix.business.module.bank.bind.BindCardActivity
import com.dorsatix.business.module.bank.withdraw.WithdrawActivity
import com.dorsatix.business.module.form.ReportFormActivity
import com.dorsatix.business.module.paycode.PayCodeActivity
import com.dorsatix.business.module.userinfo.UserInfoActivity
import com.dorsatix.business.module.userinfo.setting.SettingActivity
import com.dorsatix.business.module.userinfo.setting.realname.RealNameStep1Activity
import com.dorsatix.business.support.AppTest
import com.dorsatix.business.support.choose
import com.dorsatix.business.support.follow
import com.dorsatix.business.support.grant
import com.dorsatix.business.support.loggedInMain
import com.dorsatix.business.support.tap
import com.dorsatix.business.support.text
import com.dorsatix.business.support.toast
import com.dorsatix.business.support.type
import com.dorsatix.client.module.wallet.withdraw.WithdrawSuccessActivity
import com.dorsatix.client.module.wallet.withdraw.record.WithdrawRecordActivity
import com.dorsatix.stubs.backend.BackendState
import com.pelvovel.lib.push.PushCenter
import com.pelvovel.repository.bean.bank.BankCardInfo
import com.pelvovel.repository.bean.form.ReporFormInfoB
import com.umeng.message.entity.UMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** J12-J17: the money jobs, as a shop owner runs them from Main against the backend stand-in. */
class MoneyJobsTest : AppTest() {

    private val me get() = backend.state.merchants.first { it.userName == USER }

    private fun rows(a: Activity) = (a.findViewById<RecyclerView>(R.id.mRecyclerView).adapter as BaseRecyclerWithFooterAdapter<*, *>).dataList

    private fun cardInfo(c: BackendState.Card) = BankCardInfo().apply {
        id = c.id; bankCardNumber = c.bankCardNumber; bankName = c.bankName; cardholderName = c.cardholderName; idCard = c.idCard
    }

    /** Idles a second, for an answer whose handling shows nothing. */
    private fun settle() = repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    private fun reportForm(): ReportFormActivity {
        val main = loggedInMain()
        main.tap(R.id.tv_report)
        return follow(main, ReportFormActivity::class.java)
    }

    /** Report form: today's totals, the week's, then a second page of today's orders. */
    @Test
    fun j12_reportForm() {
        val a = reportForm()
        waitUntil { a.text(R.id.tv_order_money).isNotEmpty() && rows(a).size == 3 }
        assertEquals(listOf("250.50", "3", "37"), listOf(a.text(R.id.tv_order_money), a.text(R.id.tv_order_number), a.text(R.id.tv_look_number)))
        a.tap(R.id.sv_this_week)
        waitUntil { a.text(R.id.tv_order_money) == "944.50" && rows(a).size == 10 }
        assertEquals("237", a.text(R.id.tv_look_number))

        val now = System.currentTimeMillis()
        repeat(25) { i ->
            backend.state.orders.add(BackendState.Order().apply {
                id = 5000 + i; shopId = 1; consumerName = "顾客$i"; consumerPhone = ""; price = 10.0; status = "PAID"; createdAt = now - i
            })
        }
        a.tap(R.id.sv_today)
        waitUntil { a.text(R.id.tv_order_money) == "500.50" && rows(a).size == 20 }
        val list = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitUntil { rows(a).size == 28 }
        assertEquals("顾客0", (rows(a).first() as ReporFormInfoB).consumerName)
    }

    /**
     * Bank card: see the bound card, delete it, then add one (verified) or be sent to real-name.
     * Its one entry, the report form's withdraw with no card, can't show a bound card: opened here.
     */
    @Test
    fun j13_bankCard() {
        loggedInMain()
        val controller = Robolectric.buildActivity(BankCardActivity::class.java).setup()
        val a = controller.get()
        waitUntil { a.text(R.id.tv_card_number) == "0123" }
        assertEquals(listOf("中国建设银行", "李明"), listOf(a.text(R.id.tv_card_name), a.text(R.id.tv_hold_person)))

        a.tap(R.id.tv_unbing)
        choose(R.id.tv_confirm)
        waitUntil { a.findViewById<View>(R.id.btn_add).isShown }
        assertTrue(backend.state.cards.none { it.merchantId == me.id })
        a.tap(R.id.btn_add)
        assertEquals(BindCardActivity::class.java.name, nextStarted(a)!!.component!!.className)

        me.auditStatus = 0
        backend.state.noData.add("/api/business/merchant/audit") // no authentication, told as success with no data
        controller.pause().resume()
        waitUntil { UserCenter.getUserInfo()!!.auditStatus == 0 }
        settle()
        controller.pause().resume()
        a.tap(R.id.btn_add)
        choose(R.id.sv_next)
        assertEquals(RealNameStep1Activity::class.java.name, nextStarted(a)!!.component!!.className)
    }

    /** Bind card from the report form's withdraw with no card: bank looked up, SMS code, bound. */
    @Test
    fun j14_bindCard() {
        backend.state.cards.clear()
        val form = reportForm()
        waitUntil { form.text(R.id.tv_order_money).isNotEmpty() }
        form.tap(R.id.sv_withdraw)
        choose(R.id.sv_next)
        val bank = follow(form, BankCardActivity::class.java)
        waitUntil { bank.findViewById<View>(R.id.btn_add).isShown }
        bank.tap(R.id.btn_add)
        val a = follow(bank, BindCardActivity::class.java)
        assertEquals("李明", a.text(R.id.tv_name))

        a.type(R.id.et_card_number, "6228481234567890123")
        a.findViewById<View>(R.id.et_card_name).requestFocus()
        waitUntil { a.text(R.id.et_card_name) == "中国农业银行" }
        a.type(R.id.et_phone, "13800138001")
        a.tap(R.id.btn_code)
        waitUntil { backend.lastSmsCode("13800138001") != null }
        a.type(R.id.et_code, backend.lastSmsCode("13800138001")!!)
        a.tap(R.id.btn_confirm)
        waitUntil { a.isFinishing }
        assertEquals("绑定成功", toast())
        val card = backend.state.cards.single { it.merchantId == me.id }
        assertEquals(listOf("6228481234567890123", "中国农业银行", "李明"), listOf(card.bankCardNumber, card.bankName, card.cardholderName))
    }

    /** Withdraw: the fee shows, the success screen follows, the balance drops; the records list it. */
    @Test
    fun j15_withdraw() {
        val before = backend.state.balance(me)
        val main = loggedInMain()
        main.tap(R.id.tv_report)
        // a tap before the bound card has loaded does nothing (the stand-in answers nothing while its lock is held)
        val form = synchronized(backend) { follow(main, ReportFormActivity::class.java).apply { tap(R.id.sv_withdraw) } }
        assertEquals(null, nextStarted(form))
        // the withdraw button opens Withdraw once the bound card has loaded
        waitUntil { form.tap(R.id.sv_withdraw); shadowOf(form).peekNextStartedActivity() != null }
        val a = follow(form, WithdrawActivity::class.java)
        waitUntil { a.text(R.id.tv_total_money) == "总余额：￥$before" }
        a.type(R.id.et_price, "100")
        assertTrue(a.text(R.id.tv_hl).startsWith("额外扣除￥1.0手续费"))
        a.tap(R.id.btn_confirm)
        follow(a, WithdrawSuccessActivity::class.java)
        assertTrue(a.isFinishing)
        assertEquals(before - 100, backend.state.balance(me), 0.001)

        form.tap(R.id.tv_withdraw_record)
        val records = follow(form, WithdrawRecordActivity::class.java)
        waitUntil { rows(records).size == 3 }
        val first = records.findViewById<RecyclerView>(R.id.mRecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("-100.00（手续费1.00）", first.findViewById<TextView>(R.id.tv_money).text.toString())
        assertEquals("审核中", first.findViewById<TextView>(R.id.tv_status).text.toString())
    }

    /** Pay code: the shop's QR code is shown and saved as a PNG named by the time; a reply with no code shows none. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a code that does not decode gives no bitmap, as on a device
    fun j16_payCode() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = loggedInMain()
        main.tap(R.id.tv_pay_code)
        val a = follow(main, PayCodeActivity::class.java)
        waitUntil { a.bitmap != null }
        assertEquals("明记小馆", a.text(R.id.tv_shop_name))
        assertTrue(a.bitmap!!.width > 0)
        a.tap(R.id.iv_save)
        waitUntil { toast() == "保存成功" }
        val saved = File(Const.getFILE_SHARE_IMAGE()).listFiles()!!.single()
        assertTrue(saved.name.startsWith("IMAGE20"))
        assertEquals("\u0089PNG", String(saved.readBytes().copyOf(4), Charsets.ISO_8859_1))

        backend.state.noData.add("/api/business/shop/pay/qrcode") // a reply with no code
        val blank = start(PayCodeActivity::class.java)
        settle()
        assertEquals(null, blank.bitmap)
    }

    /**
     * Payment voice: a type-0 push with a voice text is spoken by the TTS stand-in and played; once
     * voice is switched off in Setting, it stays off across 我的银行卡's user-info refresh.
     */
    @Test
    fun j17_paymentVoice() {
        val main = loggedInMain()
        waitUntil { UserCenter.getUserInfo()!!.voiceToken == me.voiceToken }
        var played: DataSource? = null
        ShadowMediaPlayer.setMediaInfoProvider { played = it; ShadowMediaPlayer.MediaInfo(1000, 0) }
        val push = UMessage(JSONObject("""{"extra":{"type":"0","voice":"收款一百元"}}"""))
        PushCenter.notificationReceiveHandler!!.invoke(push)
        waitUntil(30000) { played != null }
        val audio = RuntimeEnvironment.getApplication().cacheDir.listFiles { f -> f.name.startsWith("voice_") }!!.single()
        assertEquals(DataSource.toDataSource(audio.path), played)
        assertEquals("RIFF", String(audio.readBytes().copyOf(4), Charsets.ISO_8859_1))
        PushCenter.notificationReceiveHandler!!.invoke(UMessage(JSONObject("""{"extra":{"type":"0"}}"""))) // no voice text: nothing to speak

        main.tap(R.id.tv_user)
        val page = follow(main, UserInfoActivity::class.java)
        page.tap(R.id.tv_setting)
        val setting = follow(page, SettingActivity::class.java)
        setting.tap(R.id.control_toggle)
        waitUntil { setting.text(R.id.setting_tv_nobinding) == me.phone }
        me.name = "李明的店" // tells when 我的银行卡's user-info refresh is stored
        start(BankCardActivity::class.java)
        waitUntil { UserCenter.getUserInfo()!!.name == me.name }
        played = null
        PushCenter.notificationReceiveHandler!!.invoke(push)
        settle()
        assertEquals(null, played)
        assertEquals(me.voiceToken, UserCenter.getUserInfo()!!.voiceToken)
    }

    /** Withdraw checks: input before the data, a lone ".", under 1, over the per-request limit, over the balance; no data. */
    @Test
    fun withdrawChecks() {
        login()
        backend.state.wallet.maxWithdrawMoney = 200.0
        val card = backend.state.cards.first()
        val intent = WithdrawActivity.newIntent(RuntimeEnvironment.getApplication(), cardInfo(card))
        // typed and withdraw-all tapped before the data has come (the stand-in answers nothing while its lock is held)
        val a = synchronized(backend) { start(WithdrawActivity::class.java, intent).apply { type(R.id.et_price, "100"); tap(R.id.tv_all_withdraw) } }
        waitUntil { a.text(R.id.tv_total_money).isNotEmpty() }
        val balance = backend.state.balance(me)
        for ((amount, message) in listOf("." to "提现金额不能小于1元", "0.5" to "提现金额不能小于1元", "300" to "已超过可提现金额", "${balance + 1}" to "已超过可提现金额")) {
            a.type(R.id.et_price, amount)
            assertEquals(message, a.text(R.id.tv_more_than_price))
            assertFalse(a.findViewById<View>(R.id.btn_confirm).isEnabled)
        }

        backend.state.noData.add("/api/business/order/withdraw/data/${card.id}") // a reply with no data
        val blank = start(WithdrawActivity::class.java, intent)
        settle()
        assertEquals("", blank.text(R.id.tv_total_money))
    }

    /** Bind checks: no phone for the code; no code keeps the button off; no agreement is refused. */
    @Test
    fun bindChecks() {
        login()
        val a = start(BindCardActivity::class.java, BindCardActivity.newIntent(RuntimeEnvironment.getApplication(), cardInfo(backend.state.cards.first())))
        a.tap(R.id.btn_code)
        assertEquals("请输入手机号", toast())
        a.type(R.id.et_card_number, "6228481234567890123")
        a.type(R.id.et_card_name, "中国农业银行")
        a.type(R.id.et_phone, "13800138001")
        assertFalse(a.findViewById<View>(R.id.btn_confirm).isEnabled)
        a.type(R.id.et_code, "123456")
        a.tap(R.id.iv_check)
        a.tap(R.id.btn_confirm)
        assertEquals("请先勾选同意按钮", toast())
        assertEquals(1, backend.state.cards.size)
    }
}
