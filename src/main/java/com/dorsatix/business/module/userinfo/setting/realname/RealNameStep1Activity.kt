/*
 * Collects photos of both sides of an ID card and sends them through the presenter for upload and
 * OCR, then opens RealNameStep2Activity. Tapping a card area records which side is being filled
 * and opens the picker dialog, and onActivityResult stores the chosen local path and previews it.
 * Confirming uploads both paths. upLoadSuccess keeps the returned keys and requests OCR for both
 * sides using the token fetched at startup. Each OCR callback counts a reply, and the second reply
 * starts step 2, while a FinishRealNameEvent closes this screen.
 */
package com.dorsatix.business.module.userinfo.setting.realname

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.dorsatix.business.R
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.event.FinishRealNameEvent
import com.dorsatix.business.views.dialog.PickPictureTypeDialog
import com.pelvovel.library.ImagePicker
import com.pelvovel.repository.bean.me.AuthenticationInfoB
import com.pelvovel.repository.bean.me.IdCardBackInfoB
import com.pelvovel.repository.bean.me.IdCardFrontInfoB
import com.pelvovel.universalib.ktx.load
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager

import java.io.Serializable

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RealNameStep1Activity : BaseViewActivity(), View.OnClickListener, RealNameContract.View {
    private var authenticationInfo: AuthenticationInfoB? = null
    /**
     * Counts OCR replies for the current submission; it is reset to 0 on confirm so that the
     * second reply, from either side, is the one that navigates.
     */
    private var index = 0

    /**
     * 0 means the front slot; any other value means the back. It is set before the picker opens so
     * onActivityResult knows which preview and path to fill.
     */
    var uploadImageType = 0
    private var name = ""
    private var idCard = ""
    /**
     * Filled asynchronously by getVoiceTokenSuccess after the request in afterViewAttach, then
     * passed to both OCR calls.
     */
    private var voiceToken = ""
    /**
     * Local paths of the picked images; both must be non-empty before confirm will upload.
     */
    private var frontUrl = ""
    private var backUrl = ""

    /**
     * Keys returned by the upload, forwarded to step 2 together with the OCR name and number.
     */
    var frontIdCardKey = ""
    var oppositeIdCardKey = ""

    override fun getLayoutResID(): Int = R.layout.activity_real_name

    private val targetList = arrayListOf<String>()

    /**
     * Built on first use and registered as a lifecycle observer, so the presenter follows this
     * activity's lifecycle.
     */
    private val mPresenter: RealNameContract.Presenter by lazy {
        RealNamePresenterImpl(this).also {
            lifecycle.addObserver(it)
        }
    }

    /**
     * Only the front result supplies name and idCard, and whichever callback runs second launches
     * step 2.
     */
    override fun ocrIdCardFrontSuccess(info: IdCardFrontInfoB?) {
        index += 1
        name = info!!.name
        idCard = info.number

        // Example: the back reply arrives first (index 1, no action), then the front reply sets
        // name and idCard and reaches 2, starting step 2.
        if (index >= 2) {
            val intent = Intent(this, RealNameStep2Activity::class.java).apply {
                putExtra("frontIdCardKey", frontIdCardKey)
                putExtra("oppositeIdCardKey", oppositeIdCardKey)
                putExtra("type", 0)
                putExtra("name", name)
                putExtra("idCard", idCard)
            }
            startActivity(intent)
        }
    }

    override fun ocrIdCardBackSuccess(info: IdCardBackInfoB?) {
        index += 1
        if (index >= 2) {//需要发送两次请求
            val intent = Intent(this, RealNameStep2Activity::class.java).apply {
                putExtra("frontIdCardKey", frontIdCardKey)
                putExtra("oppositeIdCardKey", oppositeIdCardKey)
                putExtra("type", 0)
                putExtra("name", name)
                putExtra("idCard", idCard)
            }
            startActivity(intent)
        }
    }

    override fun getVoiceTokenSuccess(token: String) {
        voiceToken = token
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
        // Present only when the screen was built with the newIntent overload that takes the info;
        // otherwise it is null and initView shows no previews.
        authenticationInfo = intent.getSerializableExtra("AuthenticationInfoB") as AuthenticationInfoB?
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        mPresenter.getVoiceToken()
        initToolBar()
        initView()
    }

    private fun initView() {
        if (authenticationInfo != null) {
            val ivZheng = findViewById<ImageView>(R.id.iv_id_zheng)
            // These previews come from existing URLs and do not set frontUrl or backUrl, so new
            // photos are still required before confirming.
            ivZheng.load(authenticationInfo?.frontIdCardUrl ?: "")

            val ivFan = findViewById<ImageView>(R.id.iv_id_fan)
            ivFan.load(authenticationInfo?.oppositeIdCardUrl ?: "")
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_sure -> {
                if (TextUtils.isEmpty(frontUrl) || TextUtils.isEmpty(backUrl)) {
                    toast("请先拍摄/上传二代身份证")
                    return
                }
                // Front is added before back because upLoadSuccess reads the returned keys by
                // position, 0 then 1.
                targetList.clear()
                index = 0
                targetList.add(frontUrl)
                targetList.add(backUrl)
                mPresenter.uploadImages(targetList)
            }
            R.id.rl_add_zheng -> addPictureAction(0)
            R.id.rl_add_fan -> addPictureAction(1)
            else -> {
            }
        }
    }

    override fun inputSuccess() {

    }

    private fun initToolBar() {
        StatusBarManager.setColorPro(this, R.color.white)
        ToolBarManager.with(this, contentView)
            .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
            .setTitle("实名认证")
    }

    private fun addPictureAction(type: Int) {
        // Recorded before the dialog is shown, because the picker result comes back later through
        // onActivityResult.
        uploadImageType = type
        (PickPictureTypeDialog().show(context) as PickPictureTypeDialog)
            .onImagePickClickListener = object : PickPictureTypeDialog.OnImagePickClickListener {
                override fun takePhoto() {
                    //拍照
                    ImagePicker.getInstance().takePhoto(this@RealNameStep1Activity)
                }

                override fun picImage() {
                    //选择照片
                    ImagePicker.getInstance().pickImage(this@RealNameStep1Activity, 1)
                }
            }
    }

    override fun upLoadSuccess(filePaths: ArrayList<String>) {
        // Assumes the uploaded keys keep the order of targetList, front first.
        frontIdCardKey = filePaths[0]
        oppositeIdCardKey = filePaths[1]
        // Both OCR requests are sent without waiting for each other, so their replies may arrive
        // in either order.
        mPresenter.ocrIdCardBack(voiceToken, oppositeIdCardKey)
        mPresenter.ocrIdCardFront(voiceToken, frontIdCardKey)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(finishEvent: FinishRealNameEvent) {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == ImagePicker.REQUEST_CODE) {
            // Only the first returned path is used, matching the single image requested from
            // pickImage.
            var outputList = data?.getSerializableExtra("outputList") as (ArrayList<String>)
            when (uploadImageType) {
                0 -> {
                    //第一张
                    val ivZheng = findViewById<ImageView>(R.id.iv_id_zheng)
                    ivZheng.load(outputList[0])
                    frontUrl = outputList[0]
                }
                else -> {
                    //第二张
                    val ivFan = findViewById<ImageView>(R.id.iv_id_fan)
                    ivFan.load(outputList[0])
                    backUrl = outputList[0]
                }
            }
        }

    }


    companion object {
        /**
         * The Serializable cast selects the matching putExtra overload, so beforeViewAttach can
         * read the value back with getSerializableExtra.
         */
        fun newIntent(context: Context, authenticationInfo: AuthenticationInfoB): Intent {
            return Intent(context, RealNameStep1Activity::class.java).also {
                it.putExtra("AuthenticationInfoB", authenticationInfo as Serializable)
            }
        }

        fun newIntent(context: Context): Intent {
            return Intent(context, RealNameStep1Activity::class.java)
        }
    }
}
