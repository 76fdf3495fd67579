/*
 * Sets out the calls between the goods add or edit screen and its presenter. The presenter uploads
 * images, creates or modifies goods and fetches past tags, then reports back through the view
 * callbacks.
 */
package com.dorsatix.business.module.goods.add

import com.dorsatix.business.module.goods.add.request.GoodsAddRequestB
import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

interface GoodsAddContract {

    interface Presenter : BasePresenter {

        fun uploadImages(filePaths: List<String>)

        fun addGoods(request: GoodsAddRequestB)

        fun modifyGoods(request: GoodsAddRequestB, id: Int)

        fun getHistoryTags()

    }

    interface View : BaseView {

        /**
         * Gets both the server URL and the local path it came from.
         */
        fun loadUpdateImage(uploadUrl: String, localUrl: String)

        fun loadHistoryTags(tags: List<String>)

        fun backPreviewPage()

    }
}
