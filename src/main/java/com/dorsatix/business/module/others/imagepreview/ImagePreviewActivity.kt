/*
 * A full-screen image gallery. start puts a URL list and a start index into the intent, and
 * beforeViewAttach reads the list. afterViewAttach then builds a pager with one ImageView per URL
 * and an "n/total" label that follows the selected page. Tapping any image closes the screen.
 */
package com.dorsatix.business.module.others.imagepreview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dorsatix.business.R
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.pelvovel.universalib.ktx.load
import kotlinx.android.synthetic.main.activity_image_preview.*

/**
 * 图片预览：全屏左右滑动查看，点击图片关闭
 */
class ImagePreviewActivity : BaseViewActivity() {

    companion object {
        fun start(context: Context, urls: List<String>, position: Int = 0) {
            val intent = Intent(context, ImagePreviewActivity::class.java)
            // Copied into an ArrayList because putStringArrayListExtra takes that type.
            intent.putStringArrayListExtra("urls", ArrayList(urls))
            intent.putExtra("position", position)
            context.startActivity(intent)
        }
    }

    private var urls: List<String> = arrayListOf()

    override fun getLayoutResID(): Int = R.layout.activity_image_preview

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // A missing extra gives an empty list, so the pager has no pages.
        urls = intent.getStringArrayListExtra("urls") ?: arrayListOf()
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        vp_image.adapter = object : PagerAdapter() {
            override fun getCount(): Int = urls.size

            // Each page's key object is its own ImageView, since instantiateItem returns the view
            // itself.
            override fun isViewFromObject(view: View, any: Any): Boolean = view == any

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(container.context)
                imageView.load(urls[position])
                imageView.setOnClickListener { finish() }
                container.addView(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                container.removeView(any as View)
            }
        }
        vp_image.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tv_index.text = "${position + 1}/${urls.size}"
            }
        })
        // The label is set here too, because onPageSelected need not fire for the first page
        // shown. For example, position 2 with 5 URLs shows "3/5".
        val position = intent.getIntExtra("position", 0)
        vp_image.currentItem = position
        tv_index.text = "${position + 1}/${urls.size}"
    }
}
