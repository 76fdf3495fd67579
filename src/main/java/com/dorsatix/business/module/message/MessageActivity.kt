/*
 * Activity listing messages with pull-to-refresh and paging. afterViewAttach sets up the status
 * bar and toolbar. It then wires a RecyclerDelegate over the multi-state view, refresh layout,
 * recycler and MessageAdapter, creates the presenter with that delegate, registers it as a
 * lifecycle observer, and loads the first page. Header refresh asks for the delegate's defaultPage
 * and load-more asks for its current mPage, both with mPageSize.
 */
package com.dorsatix.business.module.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout

import com.dorsatix.business.R
import com.dorsatix.business.base.list.RecyclerDelegate
import com.dorsatix.business.base.list.refresh.NativeRefreshLayoutImp
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.module.message.adapter.MessageAdapter
import com.pelvovel.repository.bean.message.MessageB
import com.pelvovel.universalib.origin.BaseB
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager
import com.pelvovel.universalview.widget.MultiplyStateView
import com.pelvovel.universalview.widget.swipelist.SwipeRecyclerView

class MessageActivity : BaseViewActivity(), MessageContract.View {


    private lateinit var mPresenter: MessageContract.Presenter
    private lateinit var mAdapter: MessageAdapter
    private lateinit var listDelegate: RecyclerDelegate<BaseB, MessageB>
    private var messageInfo: MessageB? = null

    companion object {

        /**
         * Builds an explicit Intent for this activity with no extras; callers start it themselves.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, MessageActivity::class.java)
        }
    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)

    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        // Order matters: initList assigns the lateinit mPresenter and listDelegate that
        // requestFirstPage reads, so it must run first.
        initToolBar()
        initList()
        requestFirstPage()
    }

    private fun initToolBar() {
        StatusBarManager.setColorPro(this, R.color.white)
        ToolBarManager.with(this, getContentView())
                .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)

                .setTitle("消息中心")
    }

    private fun initList() {

        mAdapter = MessageAdapter(getContext())

        val multiplyView = findViewById<MultiplyStateView>(R.id.mMultiStateView)
        val refresh = findViewById<SwipeRefreshLayout>(R.id.mRefreshLayout)
        val refreshLayout = NativeRefreshLayoutImp(refresh)
        val recyclerView = findViewById<SwipeRecyclerView>(R.id.mRecyclerView)

        // The same delegate is handed to MessagePresenterImpl below and supplies the page numbers
        // used for every request.
        listDelegate = RecyclerDelegate(
                getContext(),
                multiplyView,
                refreshLayout, recyclerView,
                mAdapter
        )

        listDelegate.setOnRecyclerDelegateActionListener(object : RecyclerDelegate.OnRecyclerDelegateActionListener {
            override fun beginHeaderRefreshing() {
                requestFirstPage()
            }

            override fun beginLoadNextPage() {
                requestNextPage()
            }
        })

        mPresenter = MessagePresenterImpl(this, listDelegate)
        // Registering the presenter lets it receive this activity's lifecycle events.
        lifecycle.addObserver(mPresenter)
    }

    private fun requestNextPage() {
        // Uses whatever page the delegate currently holds in mPage; this activity never changes
        // that value itself.
        mPresenter.getMessageList(listDelegate.mPage, listDelegate.mPageSize)
    }

    private fun requestFirstPage() {
        mPresenter.getMessageList(listDelegate.defaultPage, listDelegate.mPageSize)
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_message
    }

}
