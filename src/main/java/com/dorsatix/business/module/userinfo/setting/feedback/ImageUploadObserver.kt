/*
 * Handles each upload response and continues the sequential loop. It stores the returned key in
 * the presenter, then either uploads the next path or, after the last one, hides the progress bar
 * and reports all keys to the view.
 */
package com.dorsatix.business.module.userinfo.setting.feedback

import com.dorsatix.business.backend.observer.OnRequestObserver
import com.pelvovel.repository.bean.app.UploadImageResultB

internal class ImageUploadObserver(private val consumer: ImageUploadConsumer) : OnRequestObserver<UploadImageResultB>() {

    override fun onSucceed(result: UploadImageResultB?): Boolean {

        val presenter = consumer.presenter
        presenter.targetList?.add(result?.key!!)
        // For example, with 3 paths, indexes 0 and 1 trigger the next upload, and index 2 is at
        // least 2, so the loop finishes.
        if (presenter.currentIndex >= presenter.dataList!!.size - 1) {
            //完成
            presenter.mView.hideProgressBar()
            val targetList = presenter.targetList
            if (targetList!!.size > 0) {
                presenter.mView.upLoadSuccess(targetList)
            }
        } else {
            presenter.currentIndex += 1
            presenter.uploadImage(presenter.dataList!![presenter.currentIndex])
        }
        return true
    }

    override fun onFailure(message: String?): Boolean {
        // A failed upload hides the bar and stops the chain: later paths are not sent and
        // upLoadSuccess is not called.
        consumer.presenter.mView.hideProgressBar()
        return super.onFailure(message)
    }
}
