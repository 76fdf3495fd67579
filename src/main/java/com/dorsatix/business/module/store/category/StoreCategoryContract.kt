package com.dorsatix.business.module.store.category

import com.pelvovel.repository.bean.store.StoreBasicInfoB
import com.pelvovel.repository.bean.store.StoreCategoryAllB
import com.pelvovel.repository.bean.store.StoreCategoryPrimaryB
import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

/**
 * Pairs the store-type screen with its presenter. The presenter's three requests feed back into
 * the view as the primary list, the secondary list for one primary id, and a completion signal
 * after the type is modified.
 */
interface StoreCategoryContract {

    interface View : BaseView {

        fun showPrimaryList(list: List<StoreCategoryPrimaryB>)

        fun showSecondaryList(list: List<StoreCategoryAllB>)

        fun modifySuccess()

    }

    interface Presenter : BasePresenter {

        fun getTypePrimary()

        fun getTypeSecondary(id: Int)

        fun modifyType(requestB: StoreBasicInfoB)

    }

}
