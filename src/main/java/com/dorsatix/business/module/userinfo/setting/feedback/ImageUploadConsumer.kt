/*
 * Receives the compressed files for one path and falls back to the original file when the list has
 * no first element. It then posts that file as multipart form data with flagRequest set to "0" and
 * a .jpg name built from a millisecond timestamp. The response goes to an ImageUploadObserver that
 * holds this consumer to reach the presenter.
 */
package com.dorsatix.business.module.userinfo.setting.feedback

import com.pelvovel.repository.bean.app.UploadImageResultB
import com.pelvovel.repository.core.RepositoryFactory
import io.reactivex.Observer
import io.reactivex.functions.Consumer
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.Calendar

internal class ImageUploadConsumer(val presenter: FeedbackPresenterImpl, private val filePath: String) : Consumer<List<File>> {

    override fun accept(fileList: List<File>) {
        var file: File
        try {
            // Indexing an empty list throws, and the catch then uploads the uncompressed original.
            file = fileList[0]
        } catch (e: Exception) {
            file = File(filePath)
        }

        val uploadFlagP = MultipartBody.Part.createFormData("flagRequest", "0")
        val calendar = Calendar.getInstance()
        val uploadFileP = MultipartBody.Part.createFormData("file", calendar.getTime().time.toString() + ".jpg", RequestBody.create(MultipartBody.FORM, file))
        RepositoryFactory.remote().appRepository().uploadImage(0, uploadFlagP, uploadFileP).subscribe(getObserver())
    }

    private fun getObserver(): ImageUploadObserver {
        return ImageUploadObserver(this)
    }
}
