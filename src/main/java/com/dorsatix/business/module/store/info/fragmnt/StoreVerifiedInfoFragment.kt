/*
 * Shows the store's business licence and permit images from certification data in an
 * activity-scoped view model, and opens a preview of both when either one is tapped. The observer
 * reloads both images on each change. The click handlers read the current value only when tapped.
 */
package com.dorsatix.business.module.store.info.fragmnt

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.widget.ImageView
import com.dorsatix.business.R
import com.dorsatix.business.base.view.fragment.BaseViewFragment
import com.dorsatix.business.module.others.imagepreview.ImagePreviewActivity
import com.dorsatix.business.module.store.info.StoreInfoViewModel
import com.pelvovel.universalib.ktx.load
import com.pelvovel.universalib.ktx.setOnClickListenerPro

class StoreVerifiedInfoFragment: BaseViewFragment() {

    companion object {

        fun newInstance() = StoreVerifiedInfoFragment()
    }

    /**
     * The view model is scoped to the activity, so sibling fragments share it. `activity!!` throws
     * if this is first read before the fragment is attached.
     */
    private val viewModel by lazy { ViewModelProviders.of(activity!!).get(StoreInfoViewModel::class.java) }

    override fun getLayoutResID() = R.layout.fragment_store_info_verified

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        viewModel.certification.observe(this, Observer {
            // A null certification, audit or URL falls back to an empty string.
            view!!.findViewById<ImageView>(R.id.iv_verified_one).load(it?.shopAudit?.businessLicenceUrl?:"")
            view!!.findViewById<ImageView>(R.id.iv_verified_two).load(it?.shopAudit?.permitUrl?:"")
        })

        view!!.findViewById<ImageView>(R.id.iv_verified_one).setOnClickListenerPro {
            var certification = viewModel.certification.value
            var shopAudit = certification?.shopAudit



            // Index 0 opens the preview on the licence, the first entry of the list.
            ImagePreviewActivity.start(currentActivity,
                    arrayListOf(shopAudit?.businessLicenceUrl?:"",shopAudit?.permitUrl?:""), 0)
        }

        view!!.findViewById<ImageView>(R.id.iv_verified_two).setOnClickListenerPro {
            var certification = viewModel.certification.value
            var shopAudit = certification?.shopAudit



            // Index 1 opens on the permit, so the list order must match both handlers.
            ImagePreviewActivity.start(currentActivity,
                    arrayListOf(shopAudit?.businessLicenceUrl?:"",shopAudit?.permitUrl?:""), 1)
        }

    }

}
