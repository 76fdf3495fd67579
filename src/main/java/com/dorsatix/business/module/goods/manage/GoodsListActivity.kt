/*
 * Lists goods through a RecyclerDelegate that ties the state view, refresh layout and
 * GoodsListAdapter together, with GoodsListPresenterImpl loading pages and receiving row actions.
 * The list reloads from listDelegate.defaultPage on every onResume and on pull-to-refresh; the
 * next-page hook does nothing. Row taps and the submit button open GoodsAddActivity, with or
 * without the tapped item, and results come back through the View callbacks refreshItem and
 * deleteItem.
 */
package com.dorsatix.business.module.goods.manage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.dorsatix.business.R
import com.dorsatix.business.base.list.RecyclerDelegate
import com.dorsatix.business.base.list.refresh.NativeRefreshLayoutImp
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.module.goods.add.GoodsAddActivity
import com.dorsatix.business.module.goods.manage.adapter.GoodsListAdapter
import com.pelvovel.repository.bean.goods.GoodsItemB
import com.pelvovel.universalib.ktx.setOnClickListenerPro
import com.pelvovel.universalib.origin.BaseB
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager
import kotlinx.android.synthetic.main.activity_goods_list.*

class GoodsListActivity: BaseViewActivity(), GoodsListContract.View {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(
                context,
                GoodsListActivity::class.java
            )
        }
    }

    private val mAdapter: GoodsListAdapter by lazy {
        GoodsListAdapter(context)
    }
    // Built on first use and registered as a lifecycle observer at that moment.
    private val mPresenter: GoodsListContract.Presenter by lazy {
        GoodsListPresenterImpl(this).apply {
            lifecycle.addObserver(this)
        }
    }
    // onResume reads this, so it must be assigned before the first onResume or access throws
    // UninitializedPropertyAccessException.
    private lateinit var listDelegate: RecyclerDelegate<BaseB, GoodsItemB>

    override fun getLayoutResID(): Int {
        return R.layout.activity_goods_list
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        StatusBarManager.setColorPro(this, R.color.white)
        ToolBarManager.with(this, contentView)
            .setTitle("商品管理")
            .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)

        // Delete waits for a confirm dialog; a status change goes straight to the presenter.
        mAdapter.onSlideMenuClickListener = (object : GoodsListAdapter.OnSlideMenuClickListener {
            override fun delete(id: Int, position: Int) {
                showDeleteDialog(id, position)
            }

            override fun modifyStatus(id: Int, status: Int, position: Int) {
                mPresenter.modifyStatus(id, status, position)
            }
        })

        mAdapter.setOnItemClick { item, position ->
            startActivity(GoodsAddActivity.newIntent(context, item))
        }

        listDelegate = RecyclerDelegate(
            context = context,
            stateView = mMultiStateView,
            refreshLayout = NativeRefreshLayoutImp(refreshlayout),
            recyclerView = recyclerview,
            adapter = mAdapter
        )
        listDelegate.setOnRecyclerDelegateActionListener(object :
            RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                mPresenter.getList(listDelegate.defaultPage, listDelegate.mPageSize)
            }

            override fun beginLoadNextPage() {

            }
        })
        // Gives the presenter access to the delegate.
        mPresenter.addListAction(listDelegate)

        sv_submit.setOnClickListenerPro {
            //跳转发布商品页面
            startActivity(GoodsAddActivity.newIntent(context))
        }
    }

    private fun showDeleteDialog(id: Int, position: Int) {
        // Not cancelable, so the user must pick a button; only the positive one sends the delete
        // with the row's id and position.
        MaterialDialog.Builder(this)
            .cancelable(false)
            .backgroundColor(ContextCompat.getColor(this, R.color.white))
            .title("提示")
            .content("确定删除此商品")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { dialog, which ->
                mPresenter.delete(id, position)
            }
            .show()
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the screen returns, e.g. after GoodsAddActivity closes, so changes
        // made there show up.
        mPresenter.getList(listDelegate.defaultPage, listDelegate.mPageSize)
    }

    override fun refreshItem(item: GoodsItemB, position: Int) {
        mAdapter.refreshItemWithPlayLoad(item, position)
    }

    // Removes the row locally; when the last one goes, e.g. 1 item → 0, the empty view is shown.
    override fun deleteItem(position: Int) {
        mAdapter.removeItem(position)
        if (mAdapter.dataList.size == 0) {
            listDelegate.showEmptyView()
        }
    }
}
