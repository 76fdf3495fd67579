/*
 * Shows a bottom-up dialog with camera, gallery and cancel buttons. A camera or gallery tap first
 * requests the storage and camera permissions, and once they are granted it calls takePhoto or
 * picImage on the listener. Each choice dismisses the dialog right after starting the request, so
 * the subscription handles the answer later, outside the dialog's view. If the permissions are
 * refused, the host activity shows a missing-permission dialog.
 */
package com.dorsatix.business.views.dialog

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import com.dorsatix.business.R
import com.dorsatix.business.ktx.showMissingPermissionDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog

class PickPictureTypeDialog : BottomUpDialog() {

    var onImagePickClickListener: OnImagePickClickListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        setCancelable(true)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_pick_picture, null)
        view.findViewById<TextView>(R.id.btn_camera).setOnClickListener {
            // Type 0 selects the camera path in checkPermission, and type 1 selects the gallery
            // path.
            checkPermission(0)
            dismiss()
        }

        view.findViewById<TextView>(R.id.btn_gallery).setOnClickListener {
            checkPermission(1)
            dismiss()
        }

        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener { dismiss() }
        builder.setView(view)
        return builder.show()
    }

    private fun checkPermission(type: Int) {
        // This throws if the fragment has no activity. Both choices request all three permissions,
        // so refusing any one blocks either choice. The host is kept, as the dialog is dismissed
        // before the answer arrives.
        val host = activity ?: throw NullPointerException()
        RxPermissions(host)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted) {
                        // A type other than 0 or 1 matches no branch, so a grant then does
                        // nothing. A null listener also makes a grant a no-op, since both calls
                        // use ?.
                        when (type) {
                            0 -> onImagePickClickListener?.takePhoto()
                            1 -> onImagePickClickListener?.picImage()
                        }
                    } else {
                        host.showMissingPermissionDialog("没有此权限讲无法正常访问图库!\n是否要获取此权限？")
                    }
                }
    }

    override fun getTagName(): String = "pickPictureType"

    interface OnImagePickClickListener {
        fun takePhoto()
        fun picImage()
    }
}
