/*
 * Runs one round trip to the camera or the image picker. onCreate starts the camera with a
 * FileProvider URI to a new cache file, or starts the document picker for images. onActivityResult
 * copies what comes back into cache files, returns their paths and finishes. The photo field is
 * the only state: it is saved across recreation and also tells onActivityResult which source was
 * used.
 */
package com.pelvovel.library

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import java.io.File

/**
 * Window-less go-between of ImagePicker: starts the system's camera or gallery, turns what comes
 * back into files in the cache and returns their paths under ImagePicker.OUTPUT_LIST.
 */
class ImagePickerActivity : Activity() {

    private var photo: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored first, so a recreated activity still knows which file the camera app writes
        // into.
        photo = savedInstanceState?.getString(KEY_PHOTO)?.let { File(it) }
        // After recreation the request is already running, so starting it again would open a
        // second camera or picker.
        if (savedInstanceState != null) return
        if (intent.getBooleanExtra(KEY_CAMERA, false)) {
            val file = newFile()
            photo = file
            // getUriForFile throws when no FileProvider is declared with this authority or the
            // file lies outside its shared paths.
            val uri = FileProvider.getUriForFile(this, "$packageName.imagepicker.provider", file)
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 1)
        } else {
            // Multiple selection is offered only when maxCount is above 1; the count itself is cut
            // down in onActivityResult.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getIntExtra(KEY_MAX, 1) > 1), 1)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_PHOTO, photo?.path)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val paths = ArrayList<String>()
        if (resultCode == RESULT_OK) {
            val camera = photo
            if (camera != null) {
                // An empty file is not returned, even when the result is RESULT_OK.
                if (camera.length() > 0) paths.add(camera.path)
            } else {
                val uris = ArrayList<Uri>()
                // Several picks arrive in clipData, while a single pick may come only in data, so
                // data is the fallback.
                data?.clipData?.let { clip -> (0 until clip.itemCount).mapTo(uris) { clip.getItemAt(it).uri } }
                if (uris.isEmpty()) data?.data?.let { uris.add(it) }
                // Picks beyond maxCount are dropped; for example, 5 picks with maxCount 3 return
                // the first 3.
                uris.take(intent.getIntExtra(KEY_MAX, 1)).forEach { uri ->
                    val file = newFile()
                    // Each picked image is copied, so the caller gets a file path rather than a
                    // content URI.
                    contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
                    paths.add(file.path)
                }
            }
        }
        // No paths means RESULT_CANCELED, so callers get RESULT_OK only together with at least one
        // path.
        if (paths.isEmpty()) setResult(RESULT_CANCELED) else setResult(RESULT_OK, Intent().putExtra(ImagePicker.OUTPUT_LIST, paths))
        finish()
    }

    /** A new file under cache/images (the folder res/xml/image_picker_paths.xml shares). */
    private fun newFile(): File {
        val dir = File(cacheDir, "images")
        dir.mkdirs()
        // nanoTime keeps file names apart within one run of the app.
        return File(dir, "IMG_${System.nanoTime()}.jpg")
    }

    companion object {
        private const val KEY_CAMERA = "camera"
        private const val KEY_MAX = "maxCount"
        private const val KEY_PHOTO = "photo"

        fun newIntent(context: Context, camera: Boolean, maxCount: Int): Intent =
                Intent(context, ImagePickerActivity::class.java).putExtra(KEY_CAMERA, camera).putExtra(KEY_MAX, maxCount)
    }
}
