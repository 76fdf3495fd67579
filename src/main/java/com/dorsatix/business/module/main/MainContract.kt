/*
 * The home screen's MVP contract. Presenter lists the requests MainActivity makes, and View lists
 * the callbacks that bring the answers back; for example, getUnReadNumSuccess takes the count
 * shown in the unread label.
 */
package com.dorsatix.business.module.main

import com.pelvovel.repository.bean.form.StatisticsInfoB
import com.pelvovel.repository.bean.me.UserInfoB
import com.pelvovel.repository.bean.store.StoreBasicInfoB
import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

interface MainContract {
    interface View : BaseView {
        fun getUnReadNumSuccess(num: Int)
        fun loadStatisticsInfo(info: StatisticsInfoB)
        fun getSalesmanInfoSuccess(userInfo: UserInfoB)
        fun loadStoreBasicInfo(info: StoreBasicInfoB)
        fun getVoiceTokenSuccess(token: String)
    }

    interface Presenter : BasePresenter {
        fun setAllRead()
        fun getUnReadNum()
        /**
         * MainActivity passes TimeUtils' bounds for today as start and end.
         */
        fun getStatisticsInfo(shopId: Int, start: String, end: String)
        fun getSalesmanInfo()
        fun getStoreBasicInfo()
        fun getVoiceToken()
        fun checkUpdate()
    }
}
