/*
 * Loads a bank card, a paged report list and shop statistics from remote repositories, and hands
 * the results to the view or to a list action. Each request first checks isDisposable with a
 * string key, then stores its subscription under the same key via addDisposable in onStart. The
 * list request drives refresh animation, footers and empty or error views, depending on whether
 * page is 0. Lifecycle callbacks only forward to BasePresenterImpl.
 */
package com.dorsatix.business.module.form

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent

import com.dorsatix.business.backend.observer.OnRequestObserver
import com.dorsatix.business.base.list.UniversalListAction
import com.dorsatix.business.base.mvp.BasePresenterImpl
import com.pelvovel.repository.bean.bank.BankCardInfo
import com.pelvovel.repository.bean.base.PageB
import com.pelvovel.repository.bean.form.ReporFormInfoB
import com.pelvovel.repository.bean.form.StatisticsInfoB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.repository.remote.RemoteBankRepository
import com.pelvovel.repository.repository.remote.RemoteFormRepository
import com.pelvovel.repository.repository.remote.impl.RemoteBankRepositoryImpl
import com.pelvovel.repository.repository.remote.impl.RemoteFormRepositoryImpl
import com.pelvovel.universalib.ktx.dip2px
import com.pelvovel.universalib.ktx.getScreeContentHeight

import io.reactivex.disposables.Disposable

class ReportFormPresenterImpl(private var mView: ReportFormContract.View,
                              listAction: UniversalListAction<ReporFormInfoB>) : BasePresenterImpl(),
        ReportFormContract.Presenter {

    /**
     * Backs getFormList; getStatisticsInfo takes its repository from RepositoryFactory instead.
     */
    private val mCase: RemoteFormRepository = RemoteFormRepositoryImpl()

    /**
     * Nullable and publicly settable, and every use goes through a safe call, so after it is set
     * to null the list callbacks do nothing.
     */
    var listAction: UniversalListAction<ReporFormInfoB>? = listAction

    override fun getBankCardInfo() {
        val repository: RemoteBankRepository = RemoteBankRepositoryImpl()
        // When isDisposable returns false for the key, the call ends without a request; onStart
        // registers the key, so calls with the same key share this gate.
        if (!isDisposable("bankInfo")) {
            return
        }
        repository.getBankList()
                .subscribe(object : OnRequestObserver<List<BankCardInfo>>() {
                    override fun onStart(d: Disposable) {
                        super.onStart(d)
                        addDisposable("bankInfo", d)
                    }

                    override fun onSucceed(result: List<BankCardInfo>?): Boolean {
                        // Only the first card of the list reaches the view; an empty list calls
                        // emptyInfo instead.
                        if (result!!.isNotEmpty())
                            mView.getCardSuccess(result[0])
                        else
                            mView.emptyInfo()
                        return true

                    }

                    override fun onFailure(message: String?): Boolean {
                        mView.errorInfo()
                        return true
                    }
                })
    }

    override fun getFormList(shopId: Int, start: String, end: String, page: Int, size: Int) {
        if (!isDisposable("getPublishList")) {
            return
        }
        // Fixed before subscribing, so onStart and onSucceed both branch on the page this call
        // asked for.
        val isFirstPage = page == 0
        mCase.getFormList(shopId, start, end, page, size)
                .subscribe(object : OnRequestObserver<PageB<ReporFormInfoB>>() {

                    override fun onStart(d: Disposable) {
                        super.onStart(d)
                        addDisposable("getPublishList", d)
                        // A first-page load shows the pull-to-refresh animation, and later pages
                        // show the loading footer.
                        if (isFirstPage) listAction?.beginRefreshAnimation()
                        else listAction?.showLoadingFooter()
                    }

                    override fun onSucceed(result: PageB<ReporFormInfoB>?): Boolean {
                        if (isFirstPage) {
                            if (result!!.content == null || result.content!!.isEmpty()) {
                                // The view height is the screen content height minus dip2px of
                                // 251f; for example, 1920 and 753 give 1167.
                                listAction?.showEmptyView(getScreeContentHeight(mView.context) - dip2px(mView.context, 251f))
                                listAction?.showHideFooter()
                            } else {
                                listAction?.showContentView()
                                listAction?.loadFirstPage(result.content)
                                // A short page ends paging: with size 20, 12 items show the
                                // not-more footer, while 20 items keep the default footer.
                                if (result.content.size < size)
                                    listAction?.showNotMoreFooter()
                                else listAction?.showDefaultFooter()
                            }
                            listAction?.endRefreshAnimation()
                        } else {
                            // After a full last page, the next request returns empty and only
                            // switches the footer to not-more.
                            if (result!!.content == null || result.content!!.isEmpty()) listAction?.showNotMoreFooter()
                            else {
                                listAction?.loadNextPage(result.content)
                                listAction?.showDefaultFooter()
                            }
                        }
                        // Success returns the base observer's result, while onFailure returns true
                        // directly.
                        return super.onSucceed(result)
                    }

                    override fun onFailure(message: String?): Boolean {
                        // Same test as isFirstPage: a failed first page gets a full error view,
                        // and a later page gets only an error footer.
                        if (page == 0) {
                            listAction?.showErrorView(getScreeContentHeight(mView.context) - dip2px(mView.context, 251f))
                            listAction?.showHideFooter()
                            listAction?.endRefreshAnimation()
                        } else {
                            listAction?.showErrorFooter()
                        }
                        return true
                    }
                })
    }

    override fun getStatisticsInfo(shopId: Int, start: String, end: String) {
        // No onFailure override here, so any failure handling comes from OnRequestObserver.
        if (!isDisposable("getStatics")) return
        RepositoryFactory.remote().formRepository()
                .getShopStatisticsiInfo(shopId, start, end)
                .subscribe(object : OnRequestObserver<StatisticsInfoB>() {
                    override fun onStart(d: Disposable) {
                        super.onStart(d)
                        addDisposable("getStatics", d)
                    }

                    override fun onSucceed(result: StatisticsInfoB?): Boolean {
                        mView.loadStatisticsInfo(result!!)
                        return super.onSucceed(result)
                    }
                })
    }

    /**
     * The annotations register these methods as lifecycle callbacks, and the qualified super calls
     * BasePresenterImpl's implementation explicitly.
     */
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
}
