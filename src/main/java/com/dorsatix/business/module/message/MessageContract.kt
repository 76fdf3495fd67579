/*
 * Defines the message screen's MVP pair: an empty View and a Presenter that loads messages by page
 * and size.
 */
package com.dorsatix.business.module.message

import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

interface MessageContract {


    interface View : BaseView {

    }

    interface Presenter : BasePresenter {

        fun getMessageList(page: Int, size: Int)
    }
}
