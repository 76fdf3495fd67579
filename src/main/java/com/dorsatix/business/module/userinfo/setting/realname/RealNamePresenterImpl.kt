/*
 * Runs the real-name verification screen: it fetches a voice token, sends image urls with a token
 * for front and back ID card recognition, uploads local images and submits the audit info,
 * reporting each result to mView. Image uploads form a recursive chain that shares dataList,
 * targetList and currentIndex, so uploadImages must set that state before uploadImage runs. Only
 * the certificate submission registers its subscription in combineDisposable, which onDestroy
 * disposes.
 */
package com.dorsatix.business.module.userinfo.setting.realname

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent

import com.dorsatix.business.backend.observer.OnRequestObserver
import com.dorsatix.business.backend.observer.OnVoiceRequestObserver
import com.pelvovel.repository.bean.app.UploadImageResultB
import com.pelvovel.repository.bean.me.IdCardBackInfoB
import com.pelvovel.repository.bean.me.IdCardFrontInfoB
import com.pelvovel.repository.bean.requestbean.AuditInfoRequestBeanB
import com.pelvovel.repository.bean.search.VoiceReponseB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.repository.net.core.RequestBodyHelper

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList
import java.util.Calendar

import okhttp3.MultipartBody
import okhttp3.RequestBody

import top.zibin.luban.Luban

class RealNamePresenterImpl(var mView : RealNameContract.View) : RealNameContract.Presenter {
    /**
     * Keyed store of subscriptions; upLoadImageView both checks and fills the "uploadShiMing" key.
     */
    private val combineDisposable = CombineDisposable()
    private var dataList : List<String>? = null // 待上传的图片集合
    private var targetList : ArrayList<String>? = null // 上传成功的图片集合
    private var currentIndex : Int = 0 // 当前上传的图片位置
    private var listSize = -1
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Within this class only the certificate submission is added here, so the token, OCR and
        // image upload requests are not cut off by this call.
        combineDisposable.dispose()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun getVoiceToken() {
        RepositoryFactory.remote()
                .accountRepository()
                .getVoiceToken()
                .subscribe(object : OnRequestObserver<String>() {
                    override fun onSucceed(result : String?) : Boolean {
                        mView.getVoiceTokenSuccess(result!!)
                        return true
                    }

                    // The empty body means this request's disposable is kept nowhere in the
                    // presenter.
                    override fun onStart(disposable: Disposable) {

                    }
                })
    }

    override fun ocrIdCardFront(token : String, url : String) {
        // Builds the recognition body from the given image url with side set to front;
        // ocrIdCardBack builds the same body with side set to back.
        val body = RequestBodyHelper()
                .addRaw("image", "")
                .addRaw("url", url)
                .addRaw("side", "front")
                .build()

        RepositoryFactory.remote()
                .accountRepository()
                .ocrIdCardFront(token, body)
                .subscribe(object : OnVoiceRequestObserver<IdCardFrontInfoB>() {
                    override fun onSucceedWithRep(result: VoiceReponseB<IdCardFrontInfoB>): Boolean {
                        // Hands the possibly null result field to the view before the base
                        // observer decides the return value.
                        mView.ocrIdCardFrontSuccess(result.result)
                        return super.onSucceedWithRep(result)
                    }
                })
    }

    override fun ocrIdCardBack(token : String, url : String) {
        val body = RequestBodyHelper()
                .addRaw("image", "")
                .addRaw("url", url)
                .addRaw("side", "back")
                .build()

        RepositoryFactory.remote()
                .accountRepository()
                .ocrIdCardBack(token, body)
                .subscribe(object : OnVoiceRequestObserver<IdCardBackInfoB>() {
                    override fun onSucceedWithRep(result: VoiceReponseB<IdCardBackInfoB>): Boolean {
                        mView.ocrIdCardBackSuccess(result.result)
                        return super.onSucceedWithRep(result)
                    }
                })
    }


    override fun uploadImages(filePaths : ArrayList<String>) {
        // An empty list returns before any state is touched or the progress bar is shown, so the
        // view gets no callback.
        if (filePaths.isEmpty()) {
            return
        }
        dataList = filePaths
        targetList = ArrayList()
        listSize = filePaths.size
        currentIndex = 0
        mView.showProgressBar()
        // Starts the chain at index 0; uploadImage advances currentIndex itself after each
        // successful upload.
        uploadImage(dataList!![currentIndex])
    }

    override fun upLoadImageView(auditInfo: AuditInfoRequestBeanB) {
        // Goes on only when isDisposable reports true for the key that onStart below registers, so
        // a repeated submission depends on the state of the earlier subscription.
        if (!combineDisposable.isDisposable("uploadShiMing")) {
            return
        }
        val body = RequestBodyHelper()
                .build(auditInfo.toJson())
        RepositoryFactory.remote()
                .accountRepository()
                .upLoadCertificate(body)
                .subscribe(object : OnRequestObserver<String>(){
                    override fun onStart(disposable: Disposable) {
                        combineDisposable.addDisposable("uploadShiMing", disposable)
                    }

                    override fun onSucceed(result : String?) : Boolean {
                        mView.inputSuccess()
                        return super.onSucceed(result)
                    }
                })
    }

    private fun uploadImage(filePath : String) {
        // Compresses one file on the io scheduler with Luban, then returns to the main thread to
        // build and send the multipart upload.
        Flowable.just(filePath)
                .observeOn(Schedulers.io())
                .map { Luban.with(mView.context).load(it).get() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe (Consumer<List<File>> { list ->
                    val imageFile : File = try {
                        // Uses the first compressed file; if reading it throws, for example on an
                        // empty list, the original path is uploaded uncompressed.
                        list[0]
                    } catch (e : Exception) {
                        File(filePath)

                    }
                    val flag = MultipartBody.Part.createFormData("flagRequest", "0")
                    val time = Calendar.getInstance().time.time
                    // The upload name is the current epoch milliseconds plus .jpg, e.g.
                    // 1700000000000.jpg, whatever the source file's extension.
                    val fileName = "$time.jpg"
                    val filePart = MultipartBody.Part.createFormData("file", fileName, RequestBody.create(MultipartBody.FORM, imageFile))

                    RepositoryFactory.remote().appRepository().uploadImage(0, flag, filePart)
                            .subscribe(object : OnRequestObserver<UploadImageResultB>() {
                                override fun onSucceed(result: UploadImageResultB?): Boolean {
                                    targetList?.add(result?.url!!)
                                    // The chain finishes once the index reaches the last path:
                                    // with three paths, uploads run at indexes 0, 1 and 2, and
                                    // only after index 2 succeeds are the three urls passed to
                                    // upLoadSuccess.
                                    if (currentIndex >= dataList!!.size - 1) {
                                        // 图片上传结束
                                        mView.hideProgressBar()
                                        if (targetList!!.size > 0) {
                                            mView.upLoadSuccess(targetList!!)
                                        }
                                    } else {
                                        // Otherwise the next upload starts from inside this
                                        // callback, so files go up strictly one after another.
                                        currentIndex++
                                        uploadImage(dataList!![currentIndex])
                                    }
                                    return true
                                }

                                override fun onFailure(message: String?): Boolean {
                                    // A failed upload hides the progress bar and ends the chain;
                                    // urls already gathered in targetList are not delivered to the
                                    // view.
                                    mView.hideProgressBar()
                                    return super.onFailure(message)
                                }
                            })

                }, Consumer {
                    // A compression error ends the chain the same way, with a toast instead of a
                    // callback.
                    mView.hideProgressBar()
                    mView.toastFail("图片压缩失败")
                })
    }

}
