/*
 * Defines the feedback screen's view and presenter calls; FeedbackActivity calls uploadImages when
 * images are attached and sends doFeedBack from upLoadSuccess.
 */
package com.dorsatix.business.module.userinfo.setting.feedback

import com.pelvovel.repository.bean.requestbean.FeedbackRequestB
import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

/***
 *  意见反馈契约类
 */
interface FeedbackContract {

    interface View : BaseView {

        fun upLoadSuccess(filePaths: ArrayList<String>)

        fun feedBackSuccess()
    }


    interface Presenter : BasePresenter {

        fun uploadImages(filePaths: ArrayList<String>)

        fun doFeedBack(feedbackRequestB: FeedbackRequestB)
    }

}
