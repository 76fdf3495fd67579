/*
 * Loads pages of messages from the remote repository and drives the list through its refresh,
 * content, empty, error and footer states. getMessageList starts one request and registers its
 * subscription in combineDisposable under a fixed key. Whether the requested page is the first
 * decides two things: refresh animation or loading footer, and replacing or appending the content.
 * Every UI call goes through the nullable listAction, so it is skipped while that is null.
 * onDestroy calls dispose on combineDisposable.
 */
package com.dorsatix.business.module.message

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent

import com.dorsatix.business.backend.observer.OnRequestObserver
import com.dorsatix.business.base.list.PAGE_FIRST_INDEX
import com.dorsatix.business.base.list.UniversalListAction
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.message.MessageB
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.repository.repository.remote.RemoteMessageRepository
import com.pelvovel.repository.repository.remote.impl.MessageRepositoryImpl
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.getScreeContentHeight

import io.reactivex.disposables.Disposable

class MessagePresenterImpl(
        private var mView: MessageContract.View,
        listAction: UniversalListAction<MessageB>) : MessageContract.Presenter {

    private val combineDisposable: CombineDisposable = CombineDisposable()
    /**
     * Source of pages; each getMessageList call subscribes to a fresh request from it.
     */
    private val mCase: RemoteMessageRepository = MessageRepositoryImpl()

    //列表操作
    var listAction: UniversalListAction<MessageB>? = listAction

    /**
     * These lifecycle callbacks only forward to the interface defaults.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun getMessageList(page: Int, size: Int) {

        // The key checked here must stay the same string as the one registered in onStart, or this
        // guard no longer sees the running request.
        if (!combineDisposable.isDisposable("getPublishList")) {
            return
        }

        //是否是第一页
        val isFirstPage = (page == PAGE_FIRST_INDEX)

        // isFirstPage is fixed before subscribing, so onStart and onSucceed both follow the page
        // that was asked for.
        mCase.getMessageList(page, size)
                .subscribe(object : OnRequestObserver<PageB<MessageB>>() {
                    override fun onStart(d: Disposable) {
                        super.onStart(d)
                        // Registering the subscription here lets the guard above and onDestroy
                        // reach it.
                        combineDisposable.addDisposable("getPublishList", d)

                        if (isFirstPage) {
                            listAction?.beginRefreshAnimation()
                        } else {
                            listAction?.showLoadingFooter()
                        }
                    }

                    override fun onSucceed(result: PageB<MessageB>?): Boolean {

                        if (isFirstPage) {
                            // A null result throws here, so neither branch runs and the refresh
                            // animation is not ended.
                            result!!.let {

                                val list = it.content

                                if (null != list && !list.isEmpty()) {
                                    listAction?.showContentView()

                                    listAction?.loadFirstPage(it.content)
                                    // A short first page means the end is reached: with size 20
                                    // and 12 items, the not-more footer shows; with 20 items, the
                                    // default footer stays.
                                    if (list.size < size) {
                                        //没有更多
                                        listAction?.showNotMoreFooter()
                                    } else {
                                        listAction?.showDefaultFooter()
                                    }
                                } else {

                                    // The empty view fills the content height less 251 dip; with a
                                    // content height of 1920 and dip2px returning 753, it gets
                                    // 1167.
                                    listAction?.showEmptyView(getScreeContentHeight(mView.getContext())
                                            - dip2px(mView.getContext(), 251f))
                                    listAction?.showHideFooter()
                                }
                            }

                            // This is reached for both the filled and the empty first page, so the
                            // refresh animation always stops after a first-page success.
                            listAction?.endRefreshAnimation()
                        } else {
                            result!!.let {

                                val content = it.content

                                // Any non-empty later page keeps the default footer, even if it is
                                // shorter than size; only an empty page shows the not-more footer.
                                if (null != content && !content.isEmpty()) {
                                    listAction?.loadNextPage(it.content)
                                    listAction?.showDefaultFooter()
                                } else {
                                    //没有更多

                                    listAction?.showNotMoreFooter()
                                }
                            }
                        }

                        return super.onSucceed(result)
                    }

                    override fun onFailure(message: String?): Boolean {
                        // A failed first page replaces the list with a full-height error view and
                        // stops the refresh, while a failed later page only changes the footer.
                        if (page == PAGE_FIRST_INDEX) {
                            listAction?.showErrorView(getScreeContentHeight(mView.getContext())
                                    - dip2px(mView.getContext(), 251f))

                            listAction?.showHideFooter()
                            listAction?.endRefreshAnimation()
                        } else {
                            listAction?.showErrorFooter()
                        }
                        return true
                    }
                })

    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Disposing here drops the subscriptions registered under their keys, so no callback
        // touches the list after destruction.
        combineDisposable.dispose()
    }
}
