/*
 * Presenter for adding and editing goods. Images upload one at a time: uploadImages sets the
 * shared state, then uploadImage compresses a file with Luban off the main thread and posts it as
 * multipart form data. Each success starts the next index. Add, modify and tag requests each check
 * isDisposable with their own key, and onStart stores the subscription under that key through
 * addDisposable. Results go back to mView.
 */
package com.dorsatix.business.module.goods.add

import com.dorsatix.business.backend.observer.OnRequestObserver
import com.dorsatix.business.base.mvp.BasePresenterImpl
import com.dorsatix.business.module.goods.add.request.GoodsAddRequestB
import com.pelvovel.repository.bean.app.UploadImageResultB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.BaseB
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import okhttp3.RequestBody
import top.zibin.luban.Luban
import java.io.File
import java.util.Calendar

class GoodsAddPresenterImpl(var mView: GoodsAddContract.View) : BasePresenterImpl(), GoodsAddContract.Presenter {

    /**
     * Holds the server URLs in upload order, and is reset to an empty list by each uploadImages
     * call.
     */
    private var targetList: ArrayList<String>? = null
    /**
     * Holds the paths given to uploadImages. uploadImage reads the next path from here by
     * currentIndex.
     */
    private var dataList: List<String>? = null
    private var listSize: Int = -1
    /**
     * Points into dataList at the file now uploading, and goes up only after a successful upload.
     */
    private var currentIndex: Int = 0

    override fun getHistoryTags() {
        val key = "getHistoryTags"
        if (!isDisposable(key)) return

        val repository = RepositoryFactory.remote().goodsRepository()
        repository.getTags().subscribe(object : OnRequestObserver<List<String>>() {
            override fun onStart(disposable: Disposable) {
                addDisposable(key, disposable)
            }

            override fun onSucceed(result: List<String>?): Boolean {
                // A null result is ignored, so the view's tags stay as they were.
                if (result != null) {
                    mView.loadHistoryTags(result)
                }
                return true
            }
        })
    }

    override fun uploadImages(filePaths: List<String>) {
        // An empty list returns before the progress bar is shown, so there is nothing to hide.
        if (filePaths.isEmpty()) return

        dataList = filePaths
        targetList = arrayListOf()
        listSize = filePaths.size
        currentIndex = 0

        mView.showProgressBar()
        // Starts the chain with the first path, and the success callback starts each later file.
        uploadImage(dataList!![currentIndex])
    }

    // Compresses and uploads one image; each success starts the upload of the next file in dataList.
    private fun uploadImage(filePath: String) {

        // Luban's get() blocks, so it runs on the io scheduler. The result is then passed to the
        // main thread, where the upload request starts.
        Flowable.just(filePath)
                .observeOn(Schedulers.io())
                .map(Function<String, MutableList<File>> { path ->
                    Luban.with(mView.context).load(path).get()
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { list ->
                    // Falls back to the original file when compression gives nothing
                    val file =
                            try {
                                list[0]
                            } catch (e: Exception) {
                                File(filePath)
                            }

                    val part = MultipartBody.Part.createFormData("flagRequest", "0")
                    // The file name is the current epoch milliseconds plus ".jpg", for example
                    // 1234567890123.jpg, whatever the source file was called.
                    val filePart = MultipartBody.Part.createFormData("file", Calendar.getInstance().time.time.toString() + ".jpg",
                            RequestBody.create(MultipartBody.FORM, file))

                    val repository = RepositoryFactory.remote().appRepository()
                    repository.uploadImage(0, part, filePart)
                            .subscribe(object : OnRequestObserver<UploadImageResultB>() {

                                override fun onSucceed(result: UploadImageResultB?): Boolean {
                                    // The URL goes to targetList and to the view, paired with the
                                    // local filePath it came from.
                                    targetList?.add(result!!.url)
                                    mView.loadUpdateImage(result!!.url, filePath)

                                    // With three files, index 2 gives 2 >= 3 - 1, so the progress
                                    // bar is hidden and the chain stops. Indexes 0 and 1 go on to
                                    // the next file.
                                    if (currentIndex >= dataList!!.size - 1) {
                                        mView.hideProgressBar()
                                        return true
                                    }

                                    currentIndex++
                                    uploadImage(dataList!![currentIndex])
                                    return true
                                }

                                // A failed upload hides the progress bar and ends the chain. Later
                                // files are not tried, and currentIndex stays on the failed file.
                                override fun onFailure(message: String?): Boolean {
                                    mView.hideProgressBar()
                                    return super.onFailure(message)
                                }

                            })

                }, Consumer {
                    // Runs when compression throws, and no upload is made for this file or any
                    // later one.
                    mView.hideProgressBar()
                    toast("图片压缩失败")
                })
    }

    /**
     * Unlike modifyGoods, sends the request without checking the name or price.
     */
    override fun addGoods(request: GoodsAddRequestB) {
        // The body is built before the key check, so it is built even when the call then returns
        // early.
        val body = RequestBodyHelper().build(request.toJson())

        val key = "addGoods"
        if (!isDisposable(key)) return

        val repository = RepositoryFactory.remote().goodsRepository()
        repository.addGood(body).subscribe(object : OnRequestObserver<BaseB>(mView) {
            override fun onStart(disposable: Disposable) {
                addDisposable(key, disposable)
            }


            override fun onSucceed(result: BaseB?): Boolean {
                toast("添加商品成功")
                mView.backPreviewPage()
                return true
            }

        })
    }

    override fun modifyGoods(request: GoodsAddRequestB, id: Int) {
        // Blank means empty or only whitespace. Each check shows a toast and returns before any
        // body or request is built.
        if (request.name.isBlank()) {
            toast("请输入商户名称")
            return
        }

        if (request.price.isBlank()) {
            toast("请输入具体价格")
            return
        }

        val body = RequestBodyHelper().build(request.toJson())

        val key = "modifyGoods"
        if (!isDisposable(key)) return

        val repository = RepositoryFactory.remote().goodsRepository()
        // The id picks which goods record the server changes. On success the view goes back, just
        // as after addGoods.
        repository.modifyGoodInfo(body, id).subscribe(object : OnRequestObserver<BaseB>(mView){
            override fun onStart(disposable: Disposable) {
                addDisposable(key, disposable)
            }

            override fun onSucceed(result: BaseB?): Boolean {
                toast("修改商品成功")
                mView.backPreviewPage()
                return true
            }
        })
    }
}
