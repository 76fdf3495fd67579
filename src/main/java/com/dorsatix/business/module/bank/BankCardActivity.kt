/*
 * Runs the bank card screen. Each resume shows a loading state and starts three presenter
 * requests: the card list, user info and authentication. The presenter callbacks then switch the
 * MultiplyStateView to content, empty or error, and they store the card and authentication data.
 * Tapping add opens real-name steps or card binding, depending on cached status. Unbinding relies
 * on a card already loaded by getCardSuccess.
 */
package com.dorsatix.business.module.bank

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.dorsatix.business.R
import com.dorsatix.business.base.center.UserCenter
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.module.bank.bind.BindCardActivity
import com.dorsatix.business.module.bank.dialog.RealNameNotifyDialog
import com.dorsatix.business.module.userinfo.setting.realname.RealNameStep1Activity
import com.dorsatix.business.module.userinfo.setting.realname.RealNameStep2Activity
import com.dorsatix.business.views.dialog.UnbindBankCardDialog
import com.pelvovel.repository.bean.bank.BankCardInfo
import com.pelvovel.repository.bean.me.AuthenticationInfoB
import com.pelvovel.repository.bean.me.UserInfoB
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager
import com.pelvovel.universalview.widget.MultiplyStateView

class BankCardActivity : BaseViewActivity(), View.OnClickListener, BankCardContract.View {
    /**
     * Stays 0 until getAuthenticationSuccess runs, and is set back to 0 whenever that callback
     * receives null.
     */
    private var auditStatus: Int = 0
    private var authenticationInfo: AuthenticationInfoB? = null
    /**
     * Copied from UserCenter on each resume; while it is null, the confirm in realNameNotify
     * returns without opening anything.
     */
    private var userInfo: UserInfoB? = null
    /**
     * Set only by getCardSuccess; unBindAction and its confirm callback dereference it with !!, so
     * they need a card to have loaded first.
     */
    private var cardInfo: BankCardInfo? = null
    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so coming back from the binding or real-name screens fetches
        // the card and status again.
        loadData()
        // Read right after the requests are started, so it holds whatever UserCenter had at that
        // moment, not necessarily the answer of getUserInfo.
        userInfo = UserCenter.getUserInfo()
    }

    private fun loadData() {
        // Loading stays until getCardSuccess, emptyInfo or errorInfo runs; the authentication
        // callback does not change the state.
        findViewById<MultiplyStateView>(R.id.mMultiStateView).setViewState(MultiplyStateView.VIEW_STATE_LOADING)
        mPresenter.getBankCardInfo()
        mPresenter.getUserInfo()
        mPresenter.getAuthenticationInfo()
    }

    private fun initToolBar() {
        StatusBarManager.setColorPro(this, R.color.white)

        ToolBarManager.with(this, getContentView())
                .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
                .setTitle("我的银行卡")
    }

    private fun initView() {

    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_bank_card
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, BankCardActivity::class.java)
        }
    }

    private fun unBindAction() {
        // This text holds only the last four characters written by getCardSuccess. Confirming
        // deletes by cardInfo's id, and on success deleteCardSuccess turns the screen empty.
        val cardNum = findViewById<TextView>(R.id.tv_card_number).text.toString()
        (UnbindBankCardDialog.newIntent(cardNum, cardInfo!!.bankName)
                .show(context) as UnbindBankCardDialog)
                .onUnbindClickListner = (object : UnbindBankCardDialog.OnUnbindClickListener {
                    override fun onConfirm() {
                        mPresenter.deleteCard(cardInfo!!.id)

                    }
                })
    }

    private fun realNameNotify() {
        (RealNameNotifyDialog()
                .show(context) as RealNameNotifyDialog)
                .onUnbindClickListner = (object : RealNameNotifyDialog.OnUnbindClickListener {
                    override fun onConfirm() {
                       if (userInfo == null){
                           return
                       }
                        // With no authentication info, or auditStatus 0, the flow starts at step 1
                        // with nothing filled in. The status is the authentication's, refreshed on
                        // every resume.
                        if (authenticationInfo == null || auditStatus == 0) {
                            startActivity(RealNameStep1Activity.newIntent(context))
                            return
                        }

                        // Statuses 1 and 2 both open step 2 with the stored authentication and
                        // mode 1, while status 3 reopens step 1 prefilled with it.
                        if (authenticationInfo != null && auditStatus == 1) {
                            startActivity(RealNameStep2Activity.newIntent(context, authenticationInfo!!, 1))
                            return
                        }

                        if (authenticationInfo != null && auditStatus == 2) {
                            startActivity(RealNameStep2Activity.newIntent(context, authenticationInfo!!, 1))
                            return
                        }

                        if (authenticationInfo != null && auditStatus == 3) {
                            startActivity(RealNameStep1Activity.newIntent(context, authenticationInfo!!))
                            return
                        }

                        // Reached for any status other than 0 to 3, for example 4, which starts
                        // step 1 with nothing filled in.
                        startActivity(RealNameStep1Activity.newIntent(context))
                    }
                })
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // The check uses UserCenter's cached user auditStatus, not the authentication's. With
            // status 2, the bind screen receives holder name and ID number from
            // authenticationInfo, or empty strings if it has not arrived yet.
            R.id.btn_add ->
                if (UserCenter.getUserInfo()!!.auditStatus != 2) {
                    realNameNotify()
                } else {
                    startActivity(BindCardActivity.newIntent(this, BankCardInfo().apply { cardholderName = authenticationInfo?.realName ?: ""; idCard = authenticationInfo?.identityCard ?: "" }))
                }
            R.id.tv_unbing -> {
                unBindAction()
            }
        }
    }


    override fun deleteCardSuccess() {
        // Switches to empty without reloading; the list is fetched again only on the next resume.
        findViewById<MultiplyStateView>(R.id.mMultiStateView).setViewState(MultiplyStateView.VIEW_STATE_EMPTY)
    }

    override fun getAuthenticationSuccess(result: AuthenticationInfoB?) {
        // Kept for realNameNotify, which branches on it and on authenticationInfo being null.
        auditStatus = result?.auditStatus ?: 0
        authenticationInfo = result
    }

    /**
     * Receives only the first card of the list fetched by the presenter.
     */
    override fun getCardSuccess(cardInfo: BankCardInfo) {
        findViewById<MultiplyStateView>(R.id.mMultiStateView).setViewState(MultiplyStateView.VIEW_STATE_CONTENT)
        this.cardInfo = cardInfo
        findViewById<TextView>(R.id.tv_card_name)
                .setText(cardInfo.bankName)
        // Keeps only the last four characters, for example 1234567890 is shown as 7890.
        findViewById<TextView>(R.id.tv_card_number)
                .setText(cardInfo.bankCardNumber.substring(cardInfo.bankCardNumber.length-4,cardInfo.bankCardNumber.length))
        findViewById<TextView>(R.id.tv_hold_person)
                .setText(cardInfo.cardholderName)
    }

    override fun emptyInfo() {
        findViewById<MultiplyStateView>(R.id.mMultiStateView).setViewState(MultiplyStateView.VIEW_STATE_EMPTY)
    }

    override fun errorInfo() {
        findViewById<MultiplyStateView>(R.id.mMultiStateView).setViewState(MultiplyStateView.VIEW_STATE_ERROR)
    }

    //************************************************************
    //********************** P方法 ********************************
    //************************************************************

    private val mPresenter: BankCardContract.Presenter by lazy { BankCardPresenterImpl(this).also { lifecycle.addObserver(it) } }

}
