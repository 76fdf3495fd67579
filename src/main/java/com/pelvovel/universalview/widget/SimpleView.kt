package com.pelvovel.universalview.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.dorsatix.business.R

/**
 * A TextView used for buttons and badges. With sv_solidColor or sv_strokeColor set, its background
 * is a shape of that fill and outline (sv_strokeWidth) with rounded corners (sv_radius).
 */
class SimpleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SimpleView)
        if (a.hasValue(R.styleable.SimpleView_sv_solidColor) || a.hasValue(R.styleable.SimpleView_sv_strokeColor)) {
            background = GradientDrawable().apply {
                cornerRadius = a.getDimension(R.styleable.SimpleView_sv_radius, 0f)
                setColor(a.getColor(R.styleable.SimpleView_sv_solidColor, Color.TRANSPARENT))
                setStroke(a.getDimensionPixelSize(R.styleable.SimpleView_sv_strokeWidth, 0), a.getColor(R.styleable.SimpleView_sv_strokeColor, Color.TRANSPARENT))
            }
        }
        a.recycle()
    }
}
