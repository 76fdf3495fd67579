package com.pelvovel.library

import android.app.Activity

/**
 * Takes a photo with the camera or picks pictures from the gallery, through the system's apps.
 * The caller's onActivityResult then gets REQUEST_CODE, RESULT_OK and, under OUTPUT_LIST, an
 * ArrayList<String> of local file paths.
 */
class ImagePicker private constructor() {

    fun takePhoto(activity: Activity) {
        activity.startActivityForResult(ImagePickerActivity.newIntent(activity, true, 1), REQUEST_CODE)
    }

    /** At most maxCount pictures come back. */
    fun pickImage(activity: Activity, maxCount: Int) {
        activity.startActivityForResult(ImagePickerActivity.newIntent(activity, false, maxCount), REQUEST_CODE)
    }

    companion object {
        const val REQUEST_CODE = 66
        const val OUTPUT_LIST = "outputList"

        private val instance = ImagePicker()

        @JvmStatic
        fun getInstance() = instance
    }
}
