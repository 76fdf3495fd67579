/*
 * Lets the user withdraw money to the bank card that arrives as a serialized intent extra. After
 * the views attach, the presenter fetches withdrawal data, and its balance, maximum and fee rate
 * drive all validation. Each edit to the amount is checked against the balance, a floor above 1
 * and the per-request maximum, which toggles the confirm button, the warning text and the fee
 * line. Confirm repeats two of the checks before the presenter submits, and a successful submit
 * opens the success screen.
 */
package com.dorsatix.business.module.bank.withdraw

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dorsatix.business.R
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.client.module.wallet.withdraw.WithdrawContract
import com.dorsatix.client.module.wallet.withdraw.WithdrawPresenterImpl
import com.dorsatix.client.module.wallet.withdraw.WithdrawSuccessActivity
import com.pelvovel.repository.bean.bank.BankCardInfo
import com.pelvovel.repository.bean.bank.WithdrawInfo
import com.pelvovel.universalib.interfaces.MyTextWatcher
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager
import java.math.BigDecimal

class WithdrawActivity : BaseViewActivity(), WithdrawContract.View {
    override fun getLayoutResID() = R.layout.activity_withdraw

    companion object {
        /**
         * Start the screen through this method, because beforeViewAttach casts the "bankInfo"
         * extra to BankCardInfo with no null check.
         */
        fun newIntent(context: Context, bankCardInfo: BankCardInfo): Intent {
            return Intent(context, WithdrawActivity::class.java).apply {
                val bundle = Bundle().apply {
                    putSerializable("bankInfo", bankCardInfo)
                }
                putExtras(bundle)
            }
        }
    }

    private val mPresenter: WithdrawContract.Presenter by lazy { WithdrawPresenterImpl(this) }
    private lateinit var bankInfo: BankCardInfo
    private lateinit var withDrawInfo: WithdrawInfo
    /**
     * The fee for the current amount is the amount times serviceCharge, so 200 at 0.006 gives 1.2.
     * It changes only when an amount passes every check.
     */
    private var sxPrice = 0.0

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
        bankInfo = intent.getSerializableExtra("bankInfo") as BankCardInfo

    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()
        initClickListener()
        initView()
        // withDrawInfo is assigned only in getWithDrawSuccess, and the listeners set up above read
        // it, so they do nothing until this response has arrived.
        mPresenter.getWithdrawData(bankInfo.id)
    }

    private fun initToolBar() {
        StatusBarManager.setColorPro(this@WithdrawActivity, R.color.white)
        ToolBarManager.with(this, contentView)
                .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
                .setTitle("提现")

    }


    /**
     * Shows the bank name and the last four characters of the card number, so a number ending 1234
     * shows "(尾号1234)". A number shorter than four characters makes substring throw.
     */
    private fun initView() {
        // 银行卡信息
        findViewById<TextView>(R.id.tv_card_name).text = "${bankInfo.bankName}(尾号${bankInfo.bankCardNumber.substring(bankInfo.bankCardNumber.length - 4, bankInfo.bankCardNumber.length)})"
        findViewById<TextView>(R.id.tv_hold_person).text = "持卡人:${bankInfo.cardholderName}"
    }

    private fun initClickListener() {
        // 全部提现
        findViewById<TextView>(R.id.tv_all_withdraw).setOnClickListener {
            if (!::withDrawInfo.isInitialized) return@setOnClickListener
            // Writing the balance into et_price fires onTextChanged, so the full amount goes
            // through the same checks as typed input.
            findViewById<EditText>(R.id.et_price).text = Editable.Factory.getInstance().newEditable(withDrawInfo.balance.toString())
        }
        //所有金额判断
        findViewById<EditText>(R.id.et_price).addTextChangedListener(object : MyTextWatcher() {
            @RequiresApi(Build.VERSION_CODES.O)
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!::withDrawInfo.isInitialized) return
                // 提现金额文本为空 重置提现按钮和手续费提示文本
                if (s.toString().isEmpty()) {
                    findViewById<TextView>(R.id.btn_confirm).isEnabled = false
                    // The rate is shown as serviceCharge times 100, so 0.006 shows about 0.6%, and
                    // it is not rounded.
                    findViewById<TextView>(R.id.tv_hl).text = "额外扣除￥0.00手续费（费率${withDrawInfo.serviceCharge!!.toDouble() * 100}%）"
                    findViewById<TextView>(R.id.tv_more_than_price).visibility = View.GONE
                } else {
                    // The button is only enabled for now. The checks below disable it again for
                    // any amount that fails.
                    findViewById<TextView>(R.id.btn_confirm).isEnabled = true
                }
                // 文本框变化提现金额判断  重置提现按钮状态
                if (findViewById<EditText>(R.id.et_price).text.toString() != "") {
                    // Order matters: balance, then minimum, then per-request maximum, and the
                    // first failure returns. Exceeding the balance and exceeding the maximum show
                    // the same message.
                    // A lone "." reads as 0, so it fails the minimum.
                    if ((findViewById<EditText>(R.id.et_price).text.toString().toDoubleOrNull() ?: 0.0) > withDrawInfo.balance!!) {
                        // With a balance of 100, typing 150 lands here. The fee line keeps its
                        // last text, because only the else branch below recomputes it.
                        findViewById<TextView>(R.id.tv_more_than_price).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.btn_confirm).isEnabled = false
                        findViewById<TextView>(R.id.tv_more_than_price).text = "已超过可提现金额"
                        return
                    }
                    // 小于1块不允许提现
                    if ((findViewById<EditText>(R.id.et_price).text.toString().toDoubleOrNull() ?: 0.0) <= 1) {
                        // The test is <= 1, so exactly 1 is rejected, while 1.01 moves on to the
                        // maximum check.
                        findViewById<TextView>(R.id.tv_more_than_price).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_more_than_price).text = "提现金额不能小于1元"
                        findViewById<TextView>(R.id.btn_confirm).isEnabled = false
                        return
                    }
                    // 超过单次最大提现金额
                    if (findViewById<EditText>(R.id.et_price).text.toString().toDouble() > withDrawInfo.maxWithdrawMoney!!) {
                        // This is reached only for amounts within the balance and above 1. With a
                        // maximum of 5000, typing 6000 shows this message.
                        findViewById<TextView>(R.id.tv_more_than_price).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.btn_confirm).isEnabled = false
                        findViewById<TextView>(R.id.tv_more_than_price).text = "已超过可提现金额"
                    } else {
                        findViewById<TextView>(R.id.tv_more_than_price).visibility = View.GONE
                        // sxPrice keeps full precision, and only the displayed value is rounded.
                        // For example, 333 at 0.006 gives about 1.998, which is shown as 2.0.
                        sxPrice = findViewById<EditText>(R.id.et_price).text.toString().toDouble() * withDrawInfo.serviceCharge!!.toDouble()
                        findViewById<TextView>(R.id.tv_hl).text = "额外扣除￥${getTwoDecimal(sxPrice)}手续费（费率${withDrawInfo.serviceCharge!!.toDouble() * 100}%）"
                    }
                }
            }
        })
        //提现按钮
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            // Repeats the minimum and maximum checks from onTextChanged before submitting. The
            // balance is not checked again here.
            val price = findViewById<EditText>(R.id.et_price).text.toString()
            if (price.toDouble() <= 1) {
                toast(this, "提现不能少于1元")
                return@setOnClickListener
            }
            if (price.toDouble() > withDrawInfo.maxWithdrawMoney!!) {
                toast(this, "每次提现最多提现${withDrawInfo.maxWithdrawMoney}元")
                return@setOnClickListener
            }
            mPresenter.doWithdraw(price.toDouble(), bankInfo.id)
        }
    }

    override fun withdrawSuccess() {
        toast(this, "提现申请成功")
        startActivity(WithdrawSuccessActivity.newIntent(this))
        // Calling finish removes this screen, so pressing back on the success screen does not
        // return to the filled form.
        finish()
    }

    override fun getWithDrawSuccess(result: WithdrawInfo?) {
        // A null result returns before anything is assigned, so withDrawInfo stays uninitialized
        // and the guarded listeners keep ignoring input.
        withDrawInfo = result ?: return
        findViewById<TextView>(R.id.tv_total_money).text = "总余额：￥${result.balance}"
        // Resets the fee line to zero at the fetched rate. serviceCharge must be non-null, or the
        // !! throws.
        findViewById<TextView>(R.id.tv_hl).text = "额外扣除￥0.00手续费（费率${withDrawInfo.serviceCharge!!.toDouble() * 100}%）"
    }

    private fun getTwoDecimal(num: Double): Double {
        // BigDecimal(num) rounds the exact binary value of the double half-up to two places.
        // Because the result is returned as a Double, trailing zeros drop, so 1.50 shows as 1.5.
        return BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
    }
}
