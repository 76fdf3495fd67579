/*
 * Fetches withdrawal records page by page from the remote form repository and pushes each result
 * onto a list controller. The activity calls getWithdrawRecordList with a page and size. Comparing
 * the page with PAGE_FIRST_INDEX selects refresh-style handling (refresh animation plus a content,
 * empty or error view) or append-style handling (loading, default, no-more or error footer). The
 * subscription is stored under the same key that gates new requests, and lifecycle callbacks are
 * forwarded to BasePresenterImpl.
 */
package com.dorsatix.client.module.wallet.withdraw.record

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent

import com.dorsatix.business.backend.observer.OnRequestObserver
import com.dorsatix.business.base.list.PAGE_FIRST_INDEX
import com.dorsatix.business.base.list.UniversalListAction
import com.dorsatix.business.base.mvp.BasePresenterImpl
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.form.WithdrawRecordInfoB
import com.pelvovel.repository.repository.remote.RemoteFormRepository
import com.pelvovel.repository.repository.remote.impl.RemoteFormRepositoryImpl
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.getScreeContentHeight

import io.reactivex.disposables.Disposable

class WithdrawRecordPresenterImpl(private var mView: WithdrawRecordContract.View, listAction: UniversalListAction<WithdrawRecordInfoB>) : BasePresenterImpl(), WithdrawRecordContract.Presenter {

    /**
     * Every use goes through a safe call, so setting this to null stops all list updates without
     * raising errors.
     */
    var listAction: UniversalListAction<WithdrawRecordInfoB>? = listAction

    private val mCase: RemoteFormRepository = RemoteFormRepositoryImpl()

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onCreate(owner: LifecycleOwner) {
        super<BasePresenterImpl>.onCreate(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause(owner: LifecycleOwner) {
        super<BasePresenterImpl>.onPause(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume(owner: LifecycleOwner) {
        super<BasePresenterImpl>.onResume(owner)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onStop(owner: LifecycleOwner) {
        super<BasePresenterImpl>.onStop(owner)
    }

    override fun getWithdrawRecordList(page: Int, size: Int) {
        // Uses the same key that onStart registers the subscription under, which ties this check
        // to the request in flight.
        if (!isDisposable("getPublishList")) {
            return
        }
        // Computed once and captured by the observer below, so every callback of this request
        // takes the same branch.
        val isFirstPage = page == PAGE_FIRST_INDEX

        mCase.getWithdrawList(page, size)
                .subscribe(object : OnRequestObserver<PageB<WithdrawRecordInfoB>>() {
                    override fun onStart(d: Disposable) {
                        super.onStart(d)
                        addDisposable("getPublishList", d)
                        if (isFirstPage) {
                            listAction?.beginRefreshAnimation();
                        } else {
                            listAction?.showLoadingFooter();
                        }
                    }

                    override fun onSucceed(result: PageB<WithdrawRecordInfoB>?): Boolean {
                        if (isFirstPage) {
                            if (result != null) {
                                // Example with size 20: 12 items show the no-more footer, while
                                // exactly 20 show the default footer so another page can be
                                // requested.
                                if (result.content != null && !result.content.isNullOrEmpty()) {
                                    listAction?.showContentView();
                                    listAction?.loadFirstPage(result.content);
                                    if (result.content.size < size) {
                                        listAction?.showNotMoreFooter();
                                    } else {
                                        listAction?.showDefaultFooter();
                                    }
                                } else {
                                    // The empty view's height is the screen content height minus a
                                    // fixed sum of dp values converted to pixels; the error view
                                    // uses the same height.
                                    listAction?.showEmptyView(getScreeContentHeight(mView.context) - dip2px(mView.context, 162f + 11f + 19f + 28f + 31f).toInt());
                                    listAction?.showHideFooter();
                                }
                            } else {
                                // A null body on either path is thrown as NullPointerException
                                // before any list change.
                                throw NullPointerException()
                            }
                            listAction?.endRefreshAnimation();
                        } else {
                            if (result != null) {
                                if (result.content != null && !result.content.isNullOrEmpty()) {
                                    // Later pages are appended and keep the default footer even
                                    // when shorter than size; only an empty page shows the no-more
                                    // footer.
                                    listAction?.loadNextPage(result.content);
                                    listAction?.showDefaultFooter();
                                } else {
                                    listAction?.showNotMoreFooter();
                                }
                            } else {
                                throw NullPointerException()
                            }

                        }

                        return super.onSucceed(result)
                    }

                    override fun onFailure(message: String?): Boolean {
                        // A failed first page replaces the list with the error view and ends the
                        // refresh; a failed later page only marks the footer and keeps the items
                        // already loaded.
                        if (page == PAGE_FIRST_INDEX) {
                            listAction?.showErrorView(getScreeContentHeight(mView.context) - dip2px(mView.context, 162f + 11f + 19f + 28f + 31f).toInt());
                            listAction?.showHideFooter();
                            listAction?.endRefreshAnimation();
                        } else {
                            listAction?.showErrorFooter();
                        }

                        return true
                    }
                })
    }

}
