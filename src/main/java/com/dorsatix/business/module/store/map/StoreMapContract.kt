/*
 * Links the store-map screen to its presenter: the activity passes the edited store info to
 * modifyType and closes itself on modifySuccess.
 */
package com.dorsatix.business.module.store.map

import com.pelvovel.repository.bean.store.StoreBasicInfoB
import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

interface StoreMapContract {
    interface View:BaseView{
        fun modifySuccess()
    }
    interface Presenter:BasePresenter{
        fun modifyType(requestB:StoreBasicInfoB)
    }
}
