/*
 * Runs the bank card binding screen. It reads a BankCardInfo from the launching intent, shows the
 * holder's name and ID, and passes user actions to a presenter that is created on first use. When
 * the bank name field gains focus, the screen asks for the bank type of the typed card number, and
 * the reply fills that field. A successful code request starts a Handler countdown that keeps the
 * code button disabled, and confirm submits all six fields only while the agreement box is ticked.
 * Start it through newIntent, because initView needs the extra to be present.
 */
package com.dorsatix.business.module.bank.bind

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.view.View
import com.dorsatix.business.Const
import com.dorsatix.business.R
import com.dorsatix.business.backend.observer.OnRequestObserver
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.client.module.others.protocol.ProtocolPageActivity
import com.pelvovel.repository.bean.bank.BankCardInfo
import com.pelvovel.repository.bean.bank.BankTypeInfo
import com.pelvovel.repository.bean.store.StoreAgreementB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.addGuard
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager
import com.pelvovel.universalview.widget.SimpleView
import kotlinx.android.synthetic.main.activity_bind_card.*

class BindCardActivity : BaseViewActivity(), BindCardContract.View, View.OnClickListener {
    override fun getLayoutResID(): Int {
        return R.layout.activity_bind_card
    }

    // The lazy delegate builds the presenter, with this screen as its view, the first time a
    // listener uses it.
    private val mPresenter: BindCardContract.Presenter by lazy { BindCardPresenterImpl(this) }

    companion object {
        /**
         * The extra key must match the one that beforeViewAttach reads back with
         * getSerializableExtra.
         */
        fun newIntent(context: Context, bankCardInfo: BankCardInfo): Intent {
            val intent = Intent(context, BindCardActivity::class.java)
            intent.putExtra("bankCardInfo", bankCardInfo)
            return intent
        }
    }

    private var bankCardInfo: BankCardInfo? = null
    // Tracks the agreement checkbox. It starts ticked, iv_check toggles it, and confirm refuses to
    // submit while it is false.
    private var isCheck = true;
    // Reads the extra before the views attach, so bankCardInfo is already set when initView runs.
    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
        bankCardInfo = intent.getSerializableExtra("bankCardInfo") as BankCardInfo?
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()
        initView()
    }

    private fun initView() {

        tv_name.text = bankCardInfo!!.cardholderName
        tv_identity.text = bankCardInfo!!.idCard
        btn_confirm.addGuard(et_card_number, et_card_name, et_phone, et_code)
        // The lookup uses whatever card number is typed at the moment of focus. The result comes
        // back through getBankCardSuccess, which overwrites this field.
        et_card_name.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    mPresenter.getBankType(Const.BankCardkey, et_card_number.text.toString())
                }
            }
        })
        iv_check.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The universal_cb_d drawable marks the unticked state and universal_cb_p marks
                // the ticked state, so the icon always follows isCheck.
                if (isCheck) {
                    isCheck = false
                    iv_check.setImageDrawable(resources.getDrawable(R.drawable.universal_cb_d))
                } else {
                    isCheck = true
                    iv_check.setImageDrawable(resources.getDrawable(R.drawable.universal_cb_p))

                }
            }

        })
        tv_xieyi.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The agreement is fetched by its title string, and the protocol page opens only
                // when a non-null agreement comes back.
                RepositoryFactory.remote().storeRepository().getStoreAgreement("大多数服务协议").subscribe(object : OnRequestObserver<StoreAgreementB>(this@BindCardActivity) {
                    override fun onSucceed(agremment: StoreAgreementB?): Boolean {
                        if (agremment != null) {
                            startActivity(ProtocolPageActivity.newIntent(context, agremment))
                        }
                        return true
                    }
                })
            }

        })


    }


    override fun bindCardSuccess() {
        toast(this, "绑定成功")
        finish()
    }

    override fun getBankCardSuccess(bankTypeInfo: BankTypeInfo?) {
        // Replaces any text the user typed in the bank name field with the bankname from the
        // lookup.
        et_card_name.setText(Editable.Factory.getInstance().newEditable(bankTypeInfo!!.bankname))
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_code -> {
                val phone = et_phone.text.toString()
                // An empty phone number blocks the request and shows a toast. No other format
                // check happens here.
                if (TextUtils.isEmpty(phone)) {
                    toast(this, "请输入手机号")
                    return
                }
                mPresenter.sendCode(phone)
            }
            R.id.btn_confirm -> {
                // The name and identity come from the display-only views that initView filled from
                // bankCardInfo, not from user input.
                val name = tv_name.text.toString()
                val identity = tv_identity.text.toString()
                val cardNumber = et_card_number.text.toString()
                val cardName = et_card_name.text.toString()
                val phone = et_phone.text.toString()
                val code = et_code.text.toString()
                // The agreement state is the only check here. The other field contents go to the
                // presenter as typed.
                if (!isCheck) {
                    toast(this, "请先勾选同意按钮")
                    return
                }
                mPresenter.bindCard(cardNumber, cardName, phone, name, identity, code)
            }
            else -> {
            }
        }
    }

    private fun initToolBar() {
        StatusBarManager.setColorPro(this, R.color.white)
        ToolBarManager.with(this, getContentView())
                .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
                .setTitle("绑定银行卡")
    }

    override fun onDestroy() {
        // Drops any pending countdown ticks, so the handler stops touching the views once the
        // screen is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun getCodeSuccess() {
        // The button stays disabled until the handler's final tick enables it again.
        btn_code.setEnabled(false)
        mHandler.sendEmptyMessage(0)
    }

    // Seconds left on the countdown. It is reset to 60 when a countdown ends, so the next code
    // request starts in full.
    private var count: Int = 60
    // Counts down once per second on the code button, then re-enables it
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // For example, the first tick shows "60s" and leaves count at 59. Ticks keep showing
            // 59s down to 1s, and the tick that finds count at 0 restores the button, so it stays
            // disabled for about 60 seconds.
            if (count > 0) {
                if (findViewById<SimpleView>(R.id.btn_code) != null) {
                    btn_code.setText("${count}s")
                }

                // The next tick is scheduled before the decrement, so each label shows the value
                // before the decrement.
                this.sendEmptyMessageDelayed(0, 1000)
                count -= 1
            } else {
                count = 60
                if (findViewById<SimpleView>(R.id.btn_code) != null) {
                    btn_code.setEnabled(true)
                    btn_code.setText("发送验证码")
                }

            }
        }
    }
}
