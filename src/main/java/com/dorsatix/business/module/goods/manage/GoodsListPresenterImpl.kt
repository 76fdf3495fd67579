/*
 * Runs the goods list screen's network requests. Whole-list results go to the attached
 * UniversalListAction, and single-row results go to the View. Each request method checks
 * isDisposable with its own key before subscribing, and registers the subscription under that same
 * key in onStart, so both key strings must match within a method. A successful status change
 * chains into getGoodInfo, which refetches the row and passes it to refreshItem at the same
 * position.
 */
package com.dorsatix.business.module.goods.manage

import com.dorsatix.business.backend.observer.OnRequestObserver
import com.dorsatix.business.base.list.UniversalListAction
import com.dorsatix.business.base.mvp.BasePresenterImpl
import com.pelvovel.repository.bean.goods.GoodsItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toast
import io.reactivex.disposables.Disposable

class GoodsListPresenterImpl(mView: GoodsListContract.View) : BasePresenterImpl(), GoodsListContract.Presenter {
    var mView:GoodsListContract.View = mView

    /**
     * Set by addListAction. Until it is attached, the safe calls below skip every list update, so
     * it must be set before getList for the screen to change.
     */
    private var listAction: UniversalListAction<GoodsItemB>? = null

    override fun addListAction(listAction: UniversalListAction<GoodsItemB>) {
        this.listAction = listAction
    }

    override fun getList(index: Int, pageSize: Int) {
        if (!isDisposable("getList"))
            return

        // Fetches the whole list in one call and always shows it as the first page.
        RepositoryFactory.remote().goodsRepository()
            .getGoodsList()
            .subscribe(object :OnRequestObserver<List<GoodsItemB>>(){
                // Shows the content view and starts the refresh animation when the request begins,
                // so each outcome below has to end that animation.
                override fun onStart(d: Disposable) {
                    addDisposable("getList",d)
                    listAction?.showContentView()
                    listAction?.beginRefreshAnimation()
                }

                override fun onSucceed(result: List<GoodsItemB>?): Boolean {
                    if (result == null || result.isEmpty()) {

                        listAction?.showHideFooter()
                        listAction?.showEmptyView()

                    } else {

                        listAction?.loadFirstPage(result)

                        // This check picks the footer: with pageSize 10, a result of 7 items shows
                        // the no-more footer, while 10 items shows the default footer.
                        if (result.size < pageSize) {
                            listAction?.showNotMoreFooter()
                        } else {
                            listAction?.showDefaultFooter()
                        }
                    }

                    listAction?.endRefreshAnimation()
                    return true
                }


                override fun onFailure(message: String?): Boolean {

                    listAction?.showErrorView()
                    listAction?.showHideFooter()
                    listAction?.endRefreshAnimation()
                    return true
                }
            })
    }

    override fun delete(id: Int,position: Int) {
        if (!isDisposable("delete"))
            return

        RepositoryFactory.remote().goodsRepository()
            .deleteGood(id)
            .subscribe(object :OnRequestObserver<String>(mView){
                override fun onStart(d: Disposable) {
                    addDisposable("delete",d)
                }

                override fun onSucceed(result: String?): Boolean {
                    mView.toastSuccess("删除成功")
                    mView.deleteItem(position)
                    return true
                }

            })
    }

    override fun modifyStatus(id: Int, putawayStatus: Int, position: Int) {
        if (!isDisposable("modifyStatus"))
            return

        RepositoryFactory.remote().goodsRepository()
            .modifyGoodStatus(id, putawayStatus)
            .subscribe(object : OnRequestObserver<String>(mView){
                override fun onStart(d: Disposable) {
                    addDisposable("modifyStatus",d)
                }

                override fun onSucceed(result: String?): Boolean {
                    // The 0 here is the target status sent to the server; the adapter sends 1 when
                    // the row is currently 0, and 0 otherwise.
                    if (putawayStatus==0) {
                        toast("下架成功")
                    } else
                        toast("上架成功")
                    // Refetches the single item so the row shows the server's updated state.
                    getGoodInfo(id, position)

                    return true
                }
            })
    }

    override fun getGoodInfo(id: Int,position: Int) {
        if (!isDisposable("getGoodInfo"))
            return

        RepositoryFactory.remote().goodsRepository().getGoodInfo(id)
            .subscribe(object :OnRequestObserver<GoodsItemB>(){
                override fun onStart(d: Disposable) {
                    addDisposable("getGoodInfo",d)
                }

                override fun onSucceed(result: GoodsItemB?): Boolean {
                    mView.refreshItem(result!!,position)
                    return super.onSucceed(result)
                }
            })


    }

}
