package com.dorsatix.business.module.userinfo.setting.aboutapp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.dorsatix.business.R
import com.dorsatix.business.backend.observer.OnRequestObserver
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.client.module.others.protocol.ProtocolPageActivity
import com.pelvovel.repository.bean.store.StoreAgreementB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager

class AboutAppActivity : BaseViewActivity() {

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
    }

    /**
     * Both steps use contentView or findViewById, so they run here after super.afterViewAttach
     * rather than in beforeViewAttach.
     */
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()
        initView()
    }

    private fun  initView() {
        val tvVersion = findViewById<TextView>(R.id.tv_version)
        // The version text is a literal, not read from the installed package, so it changes only
        // by editing this line.
        tvVersion.text = "V 1.2.4"
        val tvCode = findViewById<TextView>(R.id.tv_code)
        tvCode.text="copyright © 2018-2019 Example Co.All Rights Reserved."
        val tvXieyi=findViewById<TextView>(R.id.tv_xieyi)
        tvXieyi.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // Each tap sends a new request for the agreement by its fixed name; a non-null
                // agreement opens ProtocolPageActivity and a null one does nothing.
                RepositoryFactory.remote().storeRepository().getStoreAgreement("大多数服务协议")
                        .subscribe(object :OnRequestObserver<StoreAgreementB>(this@AboutAppActivity){
                            override fun onSucceed(agreement: StoreAgreementB?): Boolean {
                                agreement?.let {
                                    startActivity(ProtocolPageActivity.newIntent(this@AboutAppActivity.getContext(),it))
                                }
                              return true
                            }
                        })
            }

        })
    }

    private fun initToolBar() {
        StatusBarManager.setColorPro(this, R.color.white)
        ToolBarManager.with(this, contentView)
                .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
                .setTitle("关于大多数")
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_about_app
    }

    companion object {
        /**
         * Only builds the intent; the caller starts it.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, AboutAppActivity::class.java)
        }
    }

}
