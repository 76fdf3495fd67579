/*
 * Declares the contract between the real-name screen's presenter and its view: each presenter
 * request (voice token fetch, front and back ID card recognition, image upload and audit
 * submission) has a matching success callback on View that the presenter calls with its result.
 */
package com.dorsatix.business.module.userinfo.setting.realname

import com.pelvovel.repository.bean.me.IdCardBackInfoB
import com.pelvovel.repository.bean.me.IdCardFrontInfoB
import com.pelvovel.repository.bean.requestbean.AuditInfoRequestBeanB
import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

import java.util.ArrayList

interface RealNameContract {

    interface Presenter : BasePresenter
    {
        fun getVoiceToken()
        fun ocrIdCardFront(token : String, url : String)
        fun ocrIdCardBack(token : String, url : String)
        // Takes local file paths, but upLoadSuccess later receives the uploaded urls, not these
        // paths.
        fun uploadImages(filePaths : ArrayList<String>)
        fun upLoadImageView( auditInfo: AuditInfoRequestBeanB)
    }

    interface View : BaseView {
        fun getVoiceTokenSuccess(token : String)
        fun ocrIdCardFrontSuccess(info : IdCardFrontInfoB?)
        fun ocrIdCardBackSuccess(info : IdCardBackInfoB?)
        fun upLoadSuccess(filePaths : ArrayList<String>)
        fun inputSuccess()
    }
}
