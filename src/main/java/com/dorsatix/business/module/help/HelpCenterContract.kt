/*
 * Defines the view–presenter pair for the help center: the presenter fetches all question types or
 * the questions for one type id, and the view receives each result through a matching success
 * callback.
 */
package com.dorsatix.business.module.help

import com.pelvovel.repository.bean.help.HelpListInfoB
import com.pelvovel.repository.bean.help.HelpTypeB
import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

interface HelpCenterContract {

    interface View : BaseView {
        fun getAllQuestionListSuccess(helpList: List<HelpListInfoB>?)
        fun getAllQuestionTypeSuccess(helpTypeList: List<HelpTypeB>)
    }

    interface Presenter : BasePresenter {
        fun getAllQuestionType()
        fun getQuestionList(typeId: Int)
    }

}
