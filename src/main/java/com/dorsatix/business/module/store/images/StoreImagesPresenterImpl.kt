/*
 * Compresses local images with Luban on an IO thread, uploads them as multipart requests and
 * reports the results to the view on the main thread. A batch of environment images is uploaded
 * one file at a time. Each success stores the returned URL, tells the view and starts the next
 * file, so progress lives in the fields, and each non-empty uploadImages call resets that
 * progress. The logo is compressed and uploaded on its own. Logo deletion and the loading, saving
 * and deleting of environment images are plain requests keyed by name through isDisposable and
 * addDisposable, and a successful save reloads the list.
 */
package com.dorsatix.business.module.store.images

import com.dorsatix.business.backend.observer.OnRequestObserver
import com.dorsatix.business.base.mvp.BasePresenterImpl
import com.google.gson.Gson
import com.pelvovel.repository.bean.app.UploadImageResultB
import com.pelvovel.repository.bean.store.StoreBasicInfoB
import com.pelvovel.repository.bean.store.StoreEnvImageB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.addHttpStart
import com.pelvovel.universalib.ktx.toast
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Calendar
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import top.zibin.luban.Luban

class StoreImagesPresenterImpl(var mView: StoreImagesContract.View) : BasePresenterImpl(),
    StoreImagesContract.Presenter {

    /**
     * Size of the current batch, -1 until a batch has been started.
     */
    private var listSize = -1
    /**
     * Index into dataList of the file now uploading, advanced only after that file's upload
     * succeeds.
     */
    private var currentIndex = 0
    private var dataList: List<String>? = null
    /**
     * Collects the returned URLs in upload order, one per successful file.
     */
    private var targetList: ArrayList<String>? = null

    override fun uploadImages(filePaths: List<String>) {
        // An empty list returns before any field is touched, so no progress bar is shown and the
        // previous batch state stays as it was.
        if (filePaths.isEmpty()) return
        dataList = filePaths
        targetList = ArrayList()
        listSize = filePaths.size
        currentIndex = 0

        mView.showProgressBar()
        // Only the first file is started here; every later file is started from the previous
        // file's success callback, so uploads never overlap.
        uploadImage(dataList?.get(currentIndex)!!)
    }

    /**
     * 压缩并上传单张图片，成功后依次上传下一张
     */
    private fun uploadImage(filePath: String) {
        // The path is emitted once, compressed on the IO scheduler and handed back on the main
        // thread, where the view and the request are used.
        Flowable.just(filePath)
            .observeOn(Schedulers.io())
            .map {
                Luban.with(mView.context).load(it).get()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { fileList: List<File?>? ->

                val file = try {
                    // If compression yields a null or empty list, the indexing throws and the
                    // original uncompressed file is uploaded instead.
                    fileList!![0]
                } catch (e: Exception) {
                    File(filePath)
                }

                // Sent as the form field flagRequest with value "0" alongside the file part.
                val flagRequest = MultipartBody.Part.createFormData("flagRequest", "0")

                // 文件名
                val timeStamp = Calendar.getInstance().time.time.toString()

                // The upload name is built from the current time in milliseconds plus ".jpg",
                // whatever the source format was.
                val filePart = MultipartBody.Part.createFormData(
                    "file",
                    timeStamp + ".jpg",
                    RequestBody.create(MultipartBody.FORM, file)
                )

                RepositoryFactory.remote().appRepository().uploadImage(0, flagRequest, filePart)
                    .subscribe(object : OnRequestObserver<UploadImageResultB>() {
                        override fun onSucceed(result: UploadImageResultB?): Boolean {
                            targetList?.add(result?.url!!)
                            mView.loadUpdateImage(result?.url!!, filePath)
                            // 全部上传完成后隐藏进度，否则继续上传下一张
                            if (currentIndex >= dataList?.size!! - 1) {
                                mView.hideProgressBar()
                                return true
                            }

                            currentIndex++
                            uploadImage(dataList?.get(currentIndex)!!)
                            return true
                        }

                        // A failure hides progress and ends the chain, so the files after
                        // currentIndex are never uploaded.
                        override fun onFailure(message: String?): Boolean {
                            mView.hideProgressBar()
                            return super.onFailure(message)
                        }
                    })
            }, Consumer {
                // A compression error also stops the batch here, because the next file is only
                // started from a successful upload.
                mView.hideProgressBar()
                toast("图片压缩失败")
            })
    }

    /**
     * 上传店铺封面
     */
    override fun uploadLogo(filePath: String) {
        Flowable.just(filePath)
            .observeOn(Schedulers.io())
            .map {
                Luban.with(mView.context).load(it).get()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { fileList: List<File?>? ->

                val file = try {
                    fileList!![0]
                } catch (e: Exception) {
                    File(filePath)
                }

                // 文件名
                val timeStamp = Calendar.getInstance().time.time.toString()

                val filePart = MultipartBody.Part.createFormData(
                    "file",
                    timeStamp + ".jpg",
                    RequestBody.create(MultipartBody.FORM, file)
                )

                //请求更改店铺封面
                if (!isDisposable("uploadLogo")) return@Consumer
                // The request is sent only when isDisposable reports true for the "uploadLogo"
                // key; otherwise the compressed file is dropped.
                RepositoryFactory.remote().storeRepository().updateLogo(filePart)
                    .subscribe(object : OnRequestObserver<StoreBasicInfoB>(mView) {
                        override fun onSucceed(result: StoreBasicInfoB?): Boolean {
                            // The returned logo URL passes through addHttpStart before display,
                            // and 1 is sent to changeDeleteLogoBtn, while deletion sends 0.
                            mView.loadLogo(result!!.logoUrl.addHttpStart())
                            mView.changeDeleteLogoBtn(1)
                            toast("成功上传店铺封面")
                            return true
                        }
                    })
            }, Consumer { toast("图片压缩失败") })
    }

    /**
     * 删除店铺封面
     */
    override fun deleteLogo() {
        //请求删除店铺封面
        if (!isDisposable("deleteLogo")) return
        RepositoryFactory.remote().storeRepository().deleteLogo()
            .subscribe(object : OnRequestObserver<String>(mView) {
                override fun onStart(d: Disposable) {
                    // Registers this subscription under the same key that the isDisposable check
                    // above looks up.
                    addDisposable("deleteLogo", d)
                }

                override fun onSucceed(result: String?): Boolean {
                    // An empty URL is given to the view in place of the removed logo.
                    mView.loadLogo("")
                    mView.changeDeleteLogoBtn(0)
                    toast("成功删除店铺封面")
                    return true
                }
            })
    }

    override fun getEnvImage() {
        if (!isDisposable("getEnvImage")) return
        RepositoryFactory.remote().storeRepository().getEnvImage()
            .subscribe(object : OnRequestObserver<List<StoreEnvImageB>>() {
                override fun onStart(d: Disposable) {
                    addDisposable("getEnvImage", d)
                }

                override fun onSucceed(result: List<StoreEnvImageB>?): Boolean {
                    // The server list is passed to the view unchanged.
                    mView.showEnvImages(result!!)
                    return true
                }
            })
    }


    override fun saveEnvImage(imgList: List<StoreEnvImageB>) {
        if (imgList.isEmpty()) {
            toast("请上传新的店铺环境图")
            return
        }

        if (!isDisposable("saveEnvImage")) return

        // The whole list, including entries already saved, is serialized with Gson into a single
        // JSON body.
        val jsonString = Gson().toJson(imgList)

        val body = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            jsonString
        )

        val repository = RepositoryFactory.remote().storeRepository()
        repository.uploadEnvImage(body)
            .subscribe(object : OnRequestObserver<String>(mView) {

                override fun onStart(d: Disposable) {
                    addDisposable("saveEnvImage", d)
                }

                override fun onSucceed(result: String?): Boolean {
                    toast("保存图片成功")
                    // Reloads the environment images from the server so that the view shows what
                    // was stored.
                    getEnvImage()
                    return true
                }
            })
    }

    override fun deleteEnvImage(id: Int, position: Int) {
        //请求删除店铺环境图
        if (!isDisposable("deleteEnvImage")) return
        RepositoryFactory.remote().storeRepository().deleteEnvImage(id)
            .subscribe(object : OnRequestObserver<String>(mView) {
                override fun onStart(d: Disposable) {
                    addDisposable("deleteEnvImage", d)
                }

                override fun onSucceed(result: String?): Boolean {
                    toast("成功删除图片")
                    // The view removes the item by its list position, and only after the server
                    // confirms deletion by id.
                    mView.removeEnvImage(position)
                    return true
                }
            })
    }
}
