package com.pelvovel.universalib.origin.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import com.dorsatix.business.R

/**
 * A dialog that sits at the bottom of the screen, full width, and slides up into view.
 */
abstract class BottomUpDialog : BaseDialog() {

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setWindowAnimations(R.style.UniversalBottomUpAnimation)
        }
    }
}
