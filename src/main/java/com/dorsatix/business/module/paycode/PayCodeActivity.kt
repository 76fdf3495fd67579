/*
 * Shows the shop's payment code screen and lets the user save the code image. When the view
 * attaches, it sets up the toolbar, fills in the shop name and logo from the user info read in
 * beforeViewAttach, and asks the presenter for the code of the user's shop. The presenter answers
 * through getPayCodeSucces, which decodes the image into the bitmap field. The save button asks
 * for storage permission first, and only once it is granted writes that bitmap as a PNG into the
 * share image folder.
 */
package com.dorsatix.business.module.paycode

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.dorsatix.business.Const
import com.dorsatix.business.base.center.UserCenter
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.ktx.loadBitmap
import com.dorsatix.business.ktx.showMissingPermissionDialog
import com.dorsatix.business.R
import com.dorsatix.business.utils.Base64Utils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.pelvovel.repository.bean.me.UserInfoB
import com.pelvovel.repository.bean.pay.PayCodeInfoB
import com.pelvovel.universalib.ktx.formatDate
import com.pelvovel.universalib.ktx.load
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager
import com.pelvovel.universalib.utils.FileUtils

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

class PayCodeActivity : BaseViewActivity() , PayCodeContract.View {
    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, PayCodeActivity::class.java)
        }
    }

    override fun getPayCodeSucces(result: PayCodeInfoB?) {
        // A null result or an image that does not decode leaves bitmap null and no code shown.
        // The decoded bitmap is kept in a field so the save button can write it later.
        bitmap = result?.let { Base64Utils.base64ToBitmap(it.base64Img) }
        bitmap?.let { findViewById<ImageView>(R.id.iv_pay_code).loadBitmap(it, R.color.colorBg, true) }
    }

    override fun getLayoutResID(): Int = R.layout.activity_pay_code
    /**
     * Created lazily on first use, which is the getPayCode call in afterViewAttach; it holds this
     * activity as its view.
     */
    private val mPresenter: PayCodePresenterImpl by lazy {
        PayCodePresenterImpl(this)
    }

    var bitmap: Bitmap? = null

    private var userInfo: UserInfoB? = null

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
        // userInfo is assigned only here, so the screen works from this one snapshot;
        // afterViewAttach depends on it having run first.
        userInfo = UserCenter.getUserInfo()
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()
        initView()
        // initView merely skips the shop fields when shop is null, but this line throws if there
        // is no user or no shop, so the screen needs a user with a shop.
        mPresenter.getPayCode(userInfo!!.shop!!.id)
    }

    private fun initView() {
        userInfo!!.shop?.let {
            findViewById<TextView>(R.id.tv_shop_name).text = it.name
            findViewById<ImageView>(R.id.iv_shop_logo).load(it.logoUrl ?: "")
        }
        //保存图片
        findViewById<ImageView>(R.id.iv_save).setOnClickListener {
           checkPermission()
        }
    }

    /**
     * 保存bitmap到本地
     */
    fun saveBitmap(bitmap: Bitmap) {
        val fileDir = Const.getFILE_SHARE_IMAGE()

        FileUtils.makeDirs(fileDir)
        // yyyyMMddHHmmss gives 14 digits at one-second resolution, so two saves in the same second
        // produce the same name and the earlier file is deleted below and replaced.
        val fileName = "IMAGE" + Date().time.formatDate("yyyyMMddHHmmss") + ".png"
        val file = File(fileDir, fileName)
        if (file.exists())
            file.delete()
        try {
            // use closes the stream even when compress fails or throws.
            FileOutputStream(file).use { out ->
                // PNG is lossless, so Android ignores the quality value 90. A write error inside
                // compress only shows in its result.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) throw IOException("PNG not written")
                out.flush()
            }
            toast("保存成功")
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            toast("保存失败")
        } catch (e: IOException) {
            e.printStackTrace()
            toast("保存失败")
        }
    }


    /**
     * 初始化toolbar
     */
    private fun initToolBar() {
        StatusBarManager.setColorPro(this, R.color.white)

        ToolBarManager.with(this, getContentView())
            .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
            .setTitle("付款码")


    }


    /**
     * 请求存储权限，获准后保存图片
     */
    @SuppressLint("CheckResult")
    private fun checkPermission() {
        val needPermissions = arrayOf<String>(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // request emits true only when every requested permission is granted; the subscription is
        // not kept, hence the CheckResult suppression.
        RxPermissions(this)
                .request(*needPermissions)
                .subscribe { granted ->
                    if (granted) {
                        // 付款码尚未加载时无图可存
                        bitmap?.let { saveBitmap(it) }
                    } else {
                        showMissingPermissionDialog("没有此权限讲无法正常保存图片!\n是否要获取此权限？")
                    }
                }

    }
}
