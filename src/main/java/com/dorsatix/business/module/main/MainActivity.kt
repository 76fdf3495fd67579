/*
 * The home screen. When the view attaches, it asks the presenter for an update check and a voice
 * token and wires each entry to its screen; on every resume it asks for the unread count. Answers
 * come back through the View callbacks, which fill the text views, keep the store's basic info for
 * two entries and save the voice token in UserCenter. A salesman-info answer that carries a shop
 * starts the statistics request for today.
 */
package com.dorsatix.business.module.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorsatix.business.R
import com.dorsatix.business.base.center.UserCenter
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.module.Navigator
import com.dorsatix.business.module.form.ReportFormActivity
import com.dorsatix.business.module.goods.manage.GoodsListActivity
import com.dorsatix.business.module.help.HelpCenterActivity
import com.dorsatix.business.module.invite.InviteActivity
import com.dorsatix.business.module.message.MessageActivity
import com.dorsatix.business.module.paycode.PayCodeActivity
import com.dorsatix.business.module.store.city.StoreCityActivity
import com.dorsatix.business.module.store.images.StoreImagesActivity
import com.dorsatix.business.module.store.info.StoreInfoActivity
import com.dorsatix.business.module.store.settle.SettleActivity
import com.dorsatix.business.utils.TimeUtils
import com.pelvovel.repository.bean.form.StatisticsInfoB
import com.pelvovel.repository.bean.me.UserInfoB
import com.pelvovel.repository.bean.store.StoreBasicInfoB
import com.pelvovel.universalib.ktx.setOnClickListenerPro
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 首页: today's figures, the shop's name, unread messages, and the entries to the other screens.
 */
class MainActivity : BaseViewActivity(), MainContract.View {
    // Created on first use, which also registers it as an observer of this activity's lifecycle.
    // The first use is the update check in afterViewAttach.
    private val mPresenter: MainContract.Presenter by lazy {
        MainPresenterImpl(this).also { lifecycle.addObserver(it) }
    }
    // Null until loadStoreBasicInfo runs. Until then, taps on the store images and store city
    // entries do nothing.
    private var basicInfo: StoreBasicInfoB? = null

    override fun getLayoutResID(): Int = R.layout.activity_main

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        StatusBarManager.setColorPro(this, R.color.white)
        mPresenter.checkUpdate()
        mPresenter.getVoiceToken()
        tv_message.setOnClickListenerPro {
            // Marks everything read before the message list opens. The count shown here is asked
            // for again in onResume when this screen comes back.
            mPresenter.setAllRead()
            startActivity(MessageActivity.newIntent(this))
        }
        tv_report.setOnClickListenerPro { startActivity(ReportFormActivity.newIntent(this)) }
        tv_goods.setOnClickListenerPro { startActivity(GoodsListActivity.newIntent(this)) }
        tv_store_info.setOnClickListenerPro { startActivity(StoreInfoActivity.newIntent(this)) }
        tv_store_images.setOnClickListenerPro {
            basicInfo?.let { startActivity(StoreImagesActivity.newIntent(this, it)) }
        }
        tv_store_city.setOnClickListenerPro {
            basicInfo?.let { startActivity(StoreCityActivity.newIntent(this, it)) }
        }
        tv_pay_code.setOnClickListenerPro { startActivity(PayCodeActivity.newIntent(this)) }
        tv_help.setOnClickListenerPro { startActivity(HelpCenterActivity.newIntent(this)) }
        tv_invite.setOnClickListenerPro { startActivity(Intent(this, InviteActivity::class.java)) }
        tv_settle.setOnClickListenerPro { startActivity(SettleActivity.newIntent(this)) }
        tv_user.setOnClickListenerPro { Navigator.UserInfo.navigate2UserInfo(this) }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return to this screen, so the count follows what was read elsewhere.
        mPresenter.getUnReadNum()
    }

    override fun getUnReadNumSuccess(num: Int) {
        tv_unread.text = "未读消息 $num"
    }

    override fun loadStatisticsInfo(info: StatisticsInfoB) {
        tv_sales.text = "今日销售额\n${info.totalSales}"
        tv_orders.text = "今日订单\n${info.totalInt}"
        tv_visits.text = "今日访问\n${info.pageView}"
    }

    override fun getSalesmanInfoSuccess(userInfo: UserInfoB) {
        userInfo.shop?.let {
            // Statistics need a shop id, so a user with no shop gets no figures. The range runs
            // from today 00:00:00 to 23:59:59, in local time, as TimeUtils text.
            mPresenter.getStatisticsInfo(it.id, TimeUtils.getTodayStartTime(), TimeUtils.getTodayEndTime())
        }
    }

    override fun loadStoreBasicInfo(info: StoreBasicInfoB) {
        basicInfo = info
        tv_shop_name.text = info.name
    }

    override fun getVoiceTokenSuccess(token: String) {
        // The token is stored in UserCenter rather than in a field of this activity.
        UserCenter.saveVariable { voiceToken = token }
    }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, MainActivity::class.java)
    }
}
