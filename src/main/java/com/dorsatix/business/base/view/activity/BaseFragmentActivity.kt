package com.dorsatix.business.base.view.activity

import android.os.Bundle
import android.support.v4.app.Fragment

import com.dorsatix.business.R

abstract class BaseFragmentActivity : BaseViewActivity() {
    protected var fragmentManager = supportFragmentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds the subclass fragment into R.id.id_content, which activity_base_fragment must
        // provide; the commit tolerates state loss. A restored activity keeps its restored fragment.
        if (savedInstanceState == null) fragmentManager.beginTransaction()
                .add(R.id.id_content, getFragment())
                .commitAllowingStateLoss()
    }

    protected abstract fun getFragment(): Fragment

    override fun getLayoutResID() = R.layout.activity_base_fragment
}
