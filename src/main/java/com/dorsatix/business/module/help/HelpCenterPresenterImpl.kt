package com.dorsatix.business.module.help

import com.dorsatix.business.backend.observer.OnRequestObserver
import com.dorsatix.business.base.mvp.BasePresenterImpl
import com.pelvovel.repository.bean.help.HelpListInfoB
import com.pelvovel.repository.bean.help.HelpTypeB
import com.pelvovel.repository.repository.remote.RemoteHelpRepository
import com.pelvovel.repository.repository.remote.impl.RemoteHelpRepositoryImpl

import io.reactivex.disposables.Disposable

/**
 * Fetches help types and per-type question lists from RemoteHelpRepositoryImpl and forwards each
 * result to the view. Each subscription stores its Disposable with addDisposable in onStart, under
 * the key "helpType" or "helpList". Before subscribing, a request checks isDisposable for that
 * same key and returns without a request if it gives false. The two keys are separate, so a type
 * request and a list request never block each other.
 */
class HelpCenterPresenterImpl(private var mView: HelpCenterContract.View) : BasePresenterImpl(), HelpCenterContract.Presenter {

    private var helpTypeList: List<HelpTypeB>? = null

    private val mCase: RemoteHelpRepository = RemoteHelpRepositoryImpl()


    /**
     * The key "helpType" must match the one given to addDisposable below, since the guard checks
     * that key.
     */
    override fun getAllQuestionType() {
        if (!isDisposable("helpType")) {
            return
        }

        mCase.getHelpType().subscribe(object : OnRequestObserver<List<HelpTypeB>>() {

            override fun onStart(d: Disposable) {
                super.onStart(d)
                addDisposable("helpType", d)
            }

            override fun onSucceed(result: List<HelpTypeB>?): Boolean {
                // The view gets the result before the base onSucceed runs, and the Boolean from
                // the base is what this returns.
                mView.getAllQuestionTypeSuccess(result!!)
                return super.onSucceed(result)
            }

        })
    }

    override fun getQuestionList(typeId: Int) {
        if (!isDisposable("helpList")) {
            return
        }

        mCase.getHelpList(typeId).subscribe(object : OnRequestObserver<List<HelpListInfoB>>() {

            override fun onStart(d: Disposable) {
                super.onStart(d)
                addDisposable("helpList", d)
            }


            override fun onSucceed(result: List<HelpListInfoB>?): Boolean {
                // The result is passed on exactly as received, matching the view method's nullable
                // parameter.
                mView.getAllQuestionListSuccess(result)
                return super.onSucceed(result)
            }

        })
    }


}
