/*
 * Loads a Bitmap into an ImageView through Glide with a placeholder and, by default, a fade_in
 * transition.
 */
package com.dorsatix.business.ktx

import android.app.Activity
import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorsatix.business.R

/**
 * glide 加载 bitmap
 */
fun ImageView.loadBitmap(bitmap: Bitmap, placeholder: Int = -1, useAnim: Boolean = true) {
    // This skips the load when the view's context is an Activity that is already finishing.
    if (context is Activity && (context as Activity).isFinishing) {
        return
    }

    val builder = Glide.with(context)
        .load(bitmap)
        .apply(RequestOptions().placeholder(placeholder))

    // When useAnim is false, no transition is set and the image appears through Glide's default
    // behaviour.
    if (useAnim) {
        builder.transition(GenericTransitionOptions.with(R.anim.fade_in))
    }

    builder.into(this)
}
