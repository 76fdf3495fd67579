/*
 * Collects feedback text, a phone number and optional images, then submits them through
 * FeedbackPresenterImpl. On submit, text-only feedback goes straight to doFeedBack; with images,
 * uploadImages runs first and the upLoadSuccess callback builds the request with the returned
 * paths. Images come in through PickPictureTypeDialog and ImagePicker, return in onActivityResult
 * and are held in the grid adapter. feedBackSuccess shows a toast and ends the screen.
 */
package com.dorsatix.business.module.userinfo.setting.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import com.dorsatix.business.R
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.module.others.imagepreview.ImagePreviewActivity
import com.dorsatix.business.views.dialog.PickPictureTypeDialog
import com.pelvovel.library.ImagePicker
import com.pelvovel.library.utils.GridSpacingItemDecoration
import com.pelvovel.repository.bean.requestbean.FeedbackRequestB
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.init
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager

/***
 *
 * 意见反馈
 *
 */
class FeedbackActivity : BaseViewActivity(), View.OnClickListener, FeedbackContract.View {

    /**
     * Set on each submit and read again in upLoadSuccess after the upload, so the request carries
     * the text as it was at submit time.
     */
    var content = ""
    var phone = ""

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.btn_submit -> {
                val etContent = findViewById<EditText>(R.id.et_content)
                content = etContent.text.toString()
                val etPhone=findViewById<EditText>(R.id.et_phone)
                phone=etPhone.text.toString()
                // Content is checked before phone, so with both empty only the content prompt
                // shows; neither check trims whitespace, so a field of only spaces passes.
                if (TextUtils.isEmpty(content)) {
                    toast("请输入反馈内容")
                    return
                }
                if (TextUtils.isEmpty(phone)) {
                    toast("请输入手机号")
                    return
                }
                // With no images the request is sent now; with images it is sent later from
                // upLoadSuccess.
                if (imageAdapter.dataList == null || imageAdapter.dataList.size == 0) {
                    val request: FeedbackRequestB =FeedbackRequestB()
                    request.content = content
                    request.phone = phone
                    mPresenter.doFeedBack(request)
                } else {
                    mPresenter.uploadImages(imageAdapter.dataList)
                }
            }
        }
    }

    /**
     * Created on first use, which in this class is the first submit; adding it as an observer that
     * late still works, since Lifecycle brings a newly added observer up to the current state.
     */
    private val mPresenter: FeedbackContract.Presenter by lazy {
        FeedbackPresenterImpl(this).also {
            lifecycle.addObserver(it)
        }
    }

    private val imageAdapter: FeedbackImageGridAdapter by lazy {
        FeedbackImageGridAdapter(context)
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initTitle()
        initViews()
    }

    private fun initTitle() {
        StatusBarManager.setColorPro(this, R.color.white)
        ToolBarManager.with(this, contentView)
                .setTitle("意见反馈")
                .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
    }

    /**
     * Each path becomes one Images entry in the same order; for example two uploaded paths give
     * suggestImages two entries, each with imgUrl set to its path.
     */
    override fun upLoadSuccess(filePaths: ArrayList<String>) {
        val request=FeedbackRequestB()
        request.content = content
        request.phone = phone
        val imageDatas:ArrayList<FeedbackRequestB.Companion.Images> =ArrayList<FeedbackRequestB.Companion.Images>()
        for (f in filePaths) {
            val image:FeedbackRequestB.Companion.Images = FeedbackRequestB.Companion.Images()
            image.imgUrl = f
            imageDatas.add(image)
        }
        request.suggestImages = imageDatas
        mPresenter.doFeedBack(request)

    }

    /**
     * Closing the screen here means a successful send leaves no form to resubmit.
     */
    override fun feedBackSuccess() {
        toast("意见反馈成功")
        finish()
    }

    /**
     * Four columns with 5dp spacing; the adapter's add, remove and item-click hooks are wired
     * here, and an item click previews the whole current list opened at the tapped position.
     */
    private fun initViews() {
        val mRecyclerView: RecyclerView = findViewById(R.id.mRecyclerView)
        mRecyclerView.init()
        mRecyclerView.layoutManager = GridLayoutManager(context, 4)
        mRecyclerView.addItemDecoration(GridSpacingItemDecoration(4, context.dip2px(5F), false))
        mRecyclerView.adapter = imageAdapter
        imageAdapter.onAddClickListener = { addPictureAction(1) }
        imageAdapter.onRemoveClickListener = { imageAdapter.removeItem(it) }
        imageAdapter.setOnItemClick { _, position ->
            ImagePreviewActivity.start(this, imageAdapter.dataList, position)
        }
    }


    /**
     * Only a RESULT_OK reply to ImagePicker.REQUEST_CODE is handled; the chosen paths arrive under
     * the "outputList" extra and are appended to the adapter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //选择图片后回调
        if (resultCode == Activity.RESULT_OK && requestCode == ImagePicker.REQUEST_CODE) {
            val outputList: ArrayList<String>? =
                    data?.getSerializableExtra("outputList") as ArrayList<String>
            imageAdapter.addData(outputList)
        }
    }

    /***
     * 启动图库选取
     */
    private fun addPictureAction(typeValue: Int) {
        // Both choices pass this activity to ImagePicker; picked images are handled in
        // onActivityResult.
        val dialog = PickPictureTypeDialog().show(context) as PickPictureTypeDialog
        dialog.onImagePickClickListener = object : PickPictureTypeDialog.OnImagePickClickListener {
            override fun picImage() {
                ImagePicker.getInstance().pickImage(this@FeedbackActivity, imageAdapter.getSelectNum())
            }

            override fun takePhoto() {
                ImagePicker.getInstance().takePhoto(this@FeedbackActivity)
            }
        }
    }


    override fun getLayoutResID(): Int {
        return R.layout.activity_feedback
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, FeedbackActivity::class.java)
        }
    }

}
