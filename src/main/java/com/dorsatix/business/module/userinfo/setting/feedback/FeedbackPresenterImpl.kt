/*
 * Drives the feedback screen by uploading local images one at a time and then submitting the
 * feedback request. uploadImages stores the paths and resets the cursor. uploadImage compresses
 * the current path with Luban on the IO scheduler and hands the result, on the main thread, to
 * ImageUploadConsumer. ImageUploadObserver then adds each returned key to targetList and advances
 * currentIndex until the last path is done. The feedback request's disposable is kept in
 * combineDisposable under a key and disposed on ON_DESTROY.
 */
package com.dorsatix.business.module.userinfo.setting.feedback

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import com.dorsatix.business.backend.observer.OnRequestObserver
import com.pelvovel.repository.bean.requestbean.FeedbackRequestB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.repository.net.core.RequestBodyHelper
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import top.zibin.luban.Luban

class FeedbackPresenterImpl(var mView: FeedbackContract.View) : FeedbackContract.Presenter {

    private val combineDisposable = CombineDisposable()

    private var listSize = -1

    /**
     * dataList, currentIndex and targetList are shared with ImageUploadObserver, which reads them
     * and advances the cursor.
     */
    var dataList: List<String>? = null

    var currentIndex = 0

    var targetList: ArrayList<String>? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        combineDisposable.dispose()
    }


    override fun uploadImages(filePaths: ArrayList<String>) {

        // Returning before showProgressBar means an empty list never leaves a spinner showing.
        if (filePaths.isEmpty()) {
            return
        }

        dataList = filePaths
        // A fresh list for each batch keeps keys from an earlier batch out of the result.
        targetList = ArrayList()
        listSize = dataList!!.size
        currentIndex = 0
        mView.showProgressBar()
        uploadImage(dataList!![currentIndex])
    }

    override fun doFeedBack(feedbackRequestB: FeedbackRequestB) {

        // Whether a request is sent depends on the state stored under the "feedback" key, which
        // onStart fills below.
        if (!combineDisposable.isDisposable("feedback")) return

        val requestBody = RequestBodyHelper().build(feedbackRequestB.toJson())

        RepositoryFactory.remote().accountRepository().doFeedBack(requestBody).subscribe(object : OnRequestObserver<String>() {
            override fun onStart(disposable: Disposable) {
                combineDisposable.addDisposable("feedback", disposable)
            }

            override fun onSucceed(result: String?): Boolean {
                mView.feedBackSuccess()
                return super.onSucceed(result)
            }
        })
    }

    internal fun uploadImage(filePath: String) {
        Flowable.just(filePath)
                .observeOn(Schedulers.io())
                .map {
                    // Luban's get() compresses synchronously on the IO thread and returns a list
                    // of files for the consumer.
                    Luban.with(mView.context)
                            .load(it)
                            .get()
                }
                .observeOn(AndroidSchedulers.mainThread()).subscribe(ImageUploadConsumer(this, filePath), Consumer {
                    // A compression error ends the batch, so the remaining paths are not uploaded.
                    mView.hideProgressBar()
                    mView.toastFail("图片压缩失败")
                })
    }

}
