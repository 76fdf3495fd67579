/*
 * Shows the user's withdrawal records as a paged, pull-to-refresh list. After the view attaches,
 * the activity sets up the toolbar. It then wraps the layout's state view, refresh layout and
 * recycler view in a RecyclerDelegate. That delegate goes to a WithdrawRecordPresenterImpl, which
 * the activity registers on its lifecycle. Pull-down refresh and reaching the list end come back
 * through the delegate's listener as page requests to the presenter, which then drives the
 * delegate's views directly.
 */
package com.dorsatix.client.module.wallet.withdraw.record

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.dorsatix.business.base.list.RecyclerDelegate
import com.dorsatix.business.base.list.refresh.PullRefreshLayoutImpl
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.client.module.wallet.withdraw.record.adapter.WithdrawRecordAdapter
import com.pelvovel.gmap.R
import com.pelvovel.repository.bean.form.WithdrawRecordInfoB
import com.pelvovel.universalib.origin.BaseB
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager
import kotlinx.android.synthetic.main.activity_withdraw_record.*

class WithdrawRecordActivity : BaseViewActivity(), WithdrawRecordContract.View {

    private lateinit var mPresenter: WithdrawRecordContract.Presenter
    private lateinit var mAdapter: WithdrawRecordAdapter
    // The same delegate hosts the adapter and is also the UniversalListAction that the presenter
    // updates.
    private lateinit var listDelegate: RecyclerDelegate<BaseB, WithdrawRecordInfoB>

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, WithdrawRecordActivity::class.java)
        }
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)

        // Order matters: initList creates mPresenter, so requesting the first page before it would
        // hit an uninitialized lateinit property.
        initToolBar()
        initList()
        requestFirstPage()
    }

    private fun initToolBar() {
        StatusBarManager.setColorPro(this, R.color.white)
        ToolBarManager.with(this, contentView)
                .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
                .setTitle("提现记录")
    }

    private fun initList() {

        mAdapter = WithdrawRecordAdapter(context)
        listDelegate = RecyclerDelegate(context, mMultiStateView, PullRefreshLayoutImpl(mRefreshLayout), mRecyclerView, mAdapter)
        listDelegate.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFirstPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }

        })

        mPresenter = WithdrawRecordPresenterImpl(this, listDelegate)
        lifecycle.addObserver(mPresenter)
    }

    private fun requestNextPage() {
        mPresenter.getWithdrawRecordList(listDelegate.mPage, listDelegate.mPageSize)
    }

    // The presenter treats a request as a refresh only when its page equals PAGE_FIRST_INDEX, so
    // defaultPage must match that constant.
    private fun requestFirstPage() {
        mPresenter.getWithdrawRecordList(listDelegate.defaultPage, listDelegate.mPageSize)
    }

    override fun getLayoutResID(): Int {
        return com.dorsatix.business.R.layout.activity_withdraw_record
    }
}
