/*
 * Shows the splash layout and asks for phone-state, storage and camera permissions. Once that
 * request answers, a two-second timer opens MainActivity and then finishes this activity. The
 * timer handle is kept so that onDestroy can cancel the pending launch.
 */
package com.dorsatix.business.module.splash

import android.Manifest
import android.os.Bundle
import com.dorsatix.business.R
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.module.main.MainActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.pelvovel.universalib.origin.rx.RxSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 启动页
 */
class SplashActivity : BaseViewActivity() {

    private var timer: Disposable? = null

    /**
     * Left empty so the back key cannot leave the splash screen before the timer fires.
     */
    override fun onBackPressed() {
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_splash
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {

        RxPermissions(this)
            .request(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,//相机  存储  权限
                Manifest.permission.CAMERA)
            .subscribe {
                // Runs once the permission request emits, whatever the user granted.
                countDown()
            }
    }

    private fun countDown() {
        timer = Observable.timer(2000, TimeUnit.MILLISECONDS)
            .compose(RxSchedulers.toMain())
            .subscribe {
                startActivity(MainActivity.newIntent(getContext()))
                finish()
            }

    }

    override fun onDestroy() {
        // Disposing here stops the timer from starting MainActivity after this activity is gone.
        timer?.dispose()
        super.onDestroy()
    }
}
