/*
 * Second step of real-name verification, showing the name and ID number fields. With type 0 it
 * pre-fills them from intent extras and sends the typed values with the ID card image keys to the
 * presenter. With type 1 it shows the AuthenticationInfoB fields read-only and hides the confirm
 * button. beforeViewAttach must read the extras before afterViewAttach calls initView. After the
 * presenter reports inputSuccess, it closes step one, posts FinishRealNameEvent and finishes
 * itself.
 */
package com.dorsatix.business.module.userinfo.setting.realname

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import com.dorsatix.business.AppData
import com.dorsatix.business.R
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.event.FinishRealNameEvent
import com.pelvovel.repository.bean.me.AuthenticationInfoB
import com.pelvovel.repository.bean.me.IdCardBackInfoB
import com.pelvovel.repository.bean.me.IdCardFrontInfoB
import com.pelvovel.repository.bean.requestbean.AuditInfoRequestBeanB
import com.pelvovel.universalib.helper.EventBusPro
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_real_name_step2.*

import org.greenrobot.eventbus.Subscribe

/**
 * @Description :
 * 实名认证 下一步
 */
class RealNameStep2Activity : BaseViewActivity(), View.OnClickListener, RealNameContract.View {
    /**
     * Built lazily, so the presenter is created and added as a lifecycle observer only on first
     * use, which is the first valid confirm tap.
     */
    private val mPresenter: RealNameContract.Presenter by lazy {
        RealNamePresenterImpl(this).also { lifecycle.addObserver(it) }
    }

    /**
     * Name is checked before ID number, so with both empty only the name toast shows. The image
     * keys come from the intent, not the screen.
     */
    override fun onClick(v: View?) {
        if (v!!.id == R.id.btn_confirm) {
            val realName = findViewById<EditText>(R.id.et_name).text.toString()
            val identityCard = et_id_code.text.toString()
            if (TextUtils.isEmpty(realName)) {
                toast("请输入姓名")
                return
            } else if (TextUtils.isEmpty(identityCard)) {
                toast("请输入身份证号")
                return
            }
            val bean = AuditInfoRequestBeanB()
            bean.realName = realName
            bean.identityCard = identityCard
            bean.frontIdCardKey = frontIdCardKey
            bean.oppositeIdCardKey = oppositeIdCardKey
            mPresenter.upLoadImageView(bean)
        }

    }

    /**
     * Set only when type is 1, from the serialized intent extra.
     */
    var authnticationInfo: AuthenticationInfoB? = null
    var type = 0
    /**
     * Filled only when type is 0 and sent unchanged on confirm. For other types they stay empty
     * strings.
     */
    var frontIdCardKey = ""
    var oppositeIdCardKey = ""
    var name = ""
    var idCard = ""


    @Subscribe
    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
        // Defaults to -1 when the extra is absent. Then neither branch runs, initView leaves both
        // fields blank and confirm stays visible.
        type = intent.getIntExtra("type", -1)
        if (type == 0) {
            frontIdCardKey = intent.getStringExtra("frontIdCardKey")
            oppositeIdCardKey = intent.getStringExtra("oppositeIdCardKey")
            name = intent.getStringExtra("name")
            idCard = intent.getStringExtra("idCard")
        } else if (type == 1) {
            authnticationInfo = intent.getSerializableExtra("AuthenticationInfoB") as AuthenticationInfoB?
        }
    }


    private fun initView() {
        if (type == 1) {
            // The read-only view disables both inputs and hides confirm, so no submission is
            // possible. It requires the AuthenticationInfoB extra when type is 1.
            et_name.setText(authnticationInfo!!.realName)
            et_name.isEnabled = false
            et_id_code.setText(authnticationInfo!!.identityCard)
            et_id_code.isEnabled = false
            btn_confirm.visibility = View.GONE
        } else if (type == 0) {
            et_name.setText(name)
            et_id_code.setText(idCard)
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_real_name_step2
    }

    /**
     * The toolbar and field setup run here because they touch views that exist only after the
     * layout is attached.
     */
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initToolBar() {
        //白色toolbar
        StatusBarManager.setColorPro(this, R.color.white)
        ToolBarManager.with(this, getContentView())
            .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
            .setTitle("实名认证")
    }

    /**
     * @Description : 上传照片成功
     */
    override fun upLoadSuccess(filePaths: ArrayList<String>) {
    }

    /**
     * @Description : ocr正面扫描成功
     */
    override fun ocrIdCardFrontSuccess(info: IdCardFrontInfoB?) {

    }

    /**
     * @Description : ocr反面扫描成功
     */
    override fun ocrIdCardBackSuccess(info: IdCardBackInfoB?) {

    }

    /**
     * @Description : 提交认证信息成功
     */
    override fun inputSuccess() {
        toast("提交成功")
        // Step one is closed explicitly before finishing, and the event then notifies any other
        // subscribers that the flow is done.
        AppData.finishActivity(RealNameStep1Activity::class.java)
        EventBusPro.post(FinishRealNameEvent())
        finish()
    }

    override fun getVoiceTokenSuccess(token: String) {
    }

    companion object {
        /**
         * Used for the read-only type, which beforeViewAttach reads back through
         * getSerializableExtra.
         */
        fun newIntent(context: Context, authenticationInfo: AuthenticationInfoB, type: Int): Intent {
            val intent = Intent(context, RealNameStep2Activity::class.java)
            intent.putExtra("AuthenticationInfoB", authenticationInfo as Serializable)
            intent.putExtra("type", type)
            return intent
        }

        /**
         * Only the type is set. The key, name and ID extras read for type 0 are not added by this
         * builder.
         */
        fun newIntent(context: Context, type: Int): Intent {
            val intent = Intent(context, RealNameStep2Activity::class.java)
            intent.putExtra("type", type)
            return intent
        }
    }
}
