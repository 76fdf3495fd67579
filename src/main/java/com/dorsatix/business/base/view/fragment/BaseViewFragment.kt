/*
 * Base fragment that registers with EventBusPro in the before-view-attach base action and
 * unregisters in onDetach. The after-attach base action is final and empty, while beforeViewAttach
 * and afterViewAttach are open empty defaults for subclasses to override.
 */
package com.dorsatix.business.base.view.fragment

import android.os.Bundle

import com.pelvovel.universalib.helper.EventBusPro
import com.pelvovel.universalib.origin.mvp.BaseView
import com.pelvovel.universalib.origin.view.BaseFragment

abstract class BaseViewFragment : BaseFragment(), BaseView {

    final override fun beforeViewAttachBaseViewAction(savedInstanceState: Bundle?) {
        try {
            EventBusPro.register(this)
        }catch (e : Exception){}
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
    }

    /**
     * Unregistering happens after super.onDetach(), and any exception is ignored, as it is when
     * registering.
     */
    override fun onDetach() {
        super.onDetach()
        try {
            EventBusPro.unregister(this)
        }catch (e : Exception){}
    }

    final override fun afterViewAttachBaseViewAction(savedInstanceState: Bundle?) {
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
    }

}
