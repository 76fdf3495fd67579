/*
 * Glide loaders for ImageView; Glide.with(this) binds each load to the lifecycle of the view's
 * host, and the variants differ only in the transform applied.
 */
package com.pelvovel.universalib.ktx

import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/** Loads a URL or local file path into the view. */
fun ImageView.load(url: String) {
    Glide.with(this).load(url).into(this)
}

fun ImageView.load4CenterCrop(url: String) {
    // Scales the image to fill the view, cropping what overflows.
    Glide.with(this).load(url).apply(RequestOptions.centerCropTransform()).into(this)
}

fun ImageView.load4CenterCrop(@DrawableRes resId: Int) {
    Glide.with(this).load(resId).apply(RequestOptions.centerCropTransform()).into(this)
}

fun ImageView.load4Circle(url: String) {
    Glide.with(this).load(url).apply(RequestOptions.circleCropTransform()).into(this)
}

/** Centre-cropped, with corners rounded by radius px. */
fun ImageView.load4Round(url: String, radius: Int = context.dip2px(4f)) {
    // Crops first, then rounds the cropped bitmap; the default radius at density 2 is
    // (4*2+0.5).toInt() = 8 px.
    Glide.with(this).load(url).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(radius))).into(this)
}
