/*
 * Lets the user pick a store type in two levels: a list of primary types and the secondary types
 * of the chosen primary. The StoreBasicInfoB from the intent is read before the views attach. It
 * gets its typeId set when a secondary type is picked, and is then sent whole to the presenter's
 * modifyType. The View callbacks only hand lists to the two adapters, and the screen closes when
 * the modification succeeds.
 */
package com.dorsatix.business.module.store.category

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorsatix.business.R
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.module.store.category.adapter.StoreCategoryAllAdapter
import com.dorsatix.business.module.store.category.adapter.StoreCategoryPrimaryAdapter
import com.pelvovel.repository.bean.store.StoreBasicInfoB
import com.pelvovel.repository.bean.store.StoreCategoryAllB
import com.pelvovel.repository.bean.store.StoreCategoryPrimaryB
import com.pelvovel.universalib.ktx.init
import com.pelvovel.universalib.origin.list.layoutmanager.WrapContentGridLayoutManager
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager
import kotlinx.android.synthetic.main.activity_store_category.*

/**
 * 门店类型
 */
class StoreCategoryActivity : BaseViewActivity(), StoreCategoryContract.View {

    // Set in beforeViewAttach from the "info" extra; the category listener below relies on it
    // being set before any selection.
    private lateinit var info: StoreBasicInfoB

    private val categoryPrimaryAdapter: StoreCategoryPrimaryAdapter by lazy {
        StoreCategoryPrimaryAdapter(getContext())
    }

    private val categoryAllAdapter: StoreCategoryAllAdapter by lazy {
        StoreCategoryAllAdapter(getContext())
    }

    // Created on first use, which is the primary-type load in afterViewAttach, and registered at
    // that moment as an observer of this activity's lifecycle.
    private val mPresenter: StoreCategoryContract.Presenter by lazy { StoreCategoryPresenter(this).also { this.lifecycle.addObserver(it) } }

    override fun getLayoutResID(): Int {
        return R.layout.activity_store_category
    }

    companion object {
        fun newIntent(context: Context, basicInfo: StoreBasicInfoB): Intent {
            val intent = Intent(context, StoreCategoryActivity::class.java)

            // The key must match the one read in beforeViewAttach.
            intent.putExtra("info", basicInfo)

            return intent
        }
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        info = intent.getSerializableExtra("info") as StoreBasicInfoB
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)

        //状态栏
        StatusBarManager.setColorPro(this, R.color.white)

        //toolbar
        ToolBarManager.with(this, getContentView())
            .setTitle("选择门店类型")
            .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)

        //门店类型列表
        recy_category_primary.init()
        recy_category_primary.adapter = categoryPrimaryAdapter
        // Clicking a primary type reloads the secondary list for that type's id.
        categoryPrimaryAdapter.setOnItemClick { item,index->
            mPresenter.getTypeSecondary(item.id)
        }
        recy_category_secondary.init()
        recy_category_secondary.layoutManager = WrapContentGridLayoutManager(getContext(), 1)
        recy_category_secondary.adapter = categoryAllAdapter

        // Only typeId is changed; the rest of the info from the intent goes out unchanged in the
        // modify request.
        categoryAllAdapter.onCategorySelectedListener = {
            info.typeId = it.id
            mPresenter.modifyType(info)
        }

        // When the primary list is non-empty, the presenter also loads the secondaries of its
        // first type.
        mPresenter.getTypePrimary()

    }

    override fun showPrimaryList(list: List<StoreCategoryPrimaryB>) {
        categoryPrimaryAdapter.setDataToAdapterWithAnim(list)
    }

    override fun showSecondaryList(list: List<StoreCategoryAllB>) {
        categoryAllAdapter.setDataToAdapterWithAnim(list)
    }

    override fun modifySuccess() {
        // Leaves the screen once the server has accepted the new type.
        onBackPressed()
    }
}
