/*
 * Defines the MVP contract for the goods list screen. The presenter loads the whole list through a
 * UniversalListAction and runs delete, status and detail requests. It reports single-row changes
 * back through the View by adapter position.
 */
package com.dorsatix.business.module.goods.manage

import com.dorsatix.business.base.list.UniversalListAction
import com.pelvovel.repository.bean.goods.GoodsItemB
import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

interface GoodsListContract {

    interface View : BaseView {
        fun deleteItem(position: Int)

        fun refreshItem(item: GoodsItemB, position: Int)
    }

    interface Presenter : BasePresenter {
        fun addListAction(listAction: UniversalListAction<GoodsItemB>)

        fun getList(index: Int, pageSize: Int)

        fun delete(id: Int, position: Int)

        fun modifyStatus(id: Int, putawayStatus: Int, position: Int)

        fun getGoodInfo(id: Int, position: Int)
    }
}
