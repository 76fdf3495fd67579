/*
 * Defines the view and presenter pair for the store image screen: the view triggers presenter
 * calls, and the presenter reports back through the view callbacks.
 */
package com.dorsatix.business.module.store.images

import com.pelvovel.repository.bean.store.StoreEnvImageB
import com.pelvovel.universalib.origin.mvp.BasePresenter
import com.pelvovel.universalib.origin.mvp.BaseView

interface StoreImagesContract {
    interface View : BaseView {
        fun loadLogo(url: String)
        fun loadUpdateImage(uploadUrl: String, localUrl: String)
        fun removeEnvImage(position: Int)
        /**
         * 0 hides the logo delete button; any other value shows it.
         */
        fun changeDeleteLogoBtn(status: Int)
        fun backPreviewPage()
        fun showEnvImages(list: List<StoreEnvImageB>)
    }

    interface Presenter : BasePresenter {
        /**
         * 上传形象照
         */
        fun uploadImages(filePaths: List<String>)

        fun getEnvImage()

        fun saveEnvImage(imgList: List<StoreEnvImageB>)

        /**
         * id is the saved photo's server id; position is the grid position handed back to
         * removeEnvImage.
         */
        fun deleteEnvImage(id: Int, position: Int)

        /**
         * 上传logo
         */
        fun uploadLogo(filePath: String)

        /**
         * 删除logo
         */
        fun deleteLogo()
    }
}
