// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served): asks the system for
// permissions through a headless fragment of the activity and emits whether all were granted.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import io.reactivex.Observable

class RxPermissions(private val activity: FragmentActivity) {

    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            // An empty permission list passes this check and emits true in this stub, unlike
            // RxPermissions, which throws IllegalArgumentException when no permission is given.
            emitter.onNext(true)
            emitter.onComplete()
            return@create
        }
        val fragment = RequestFragment()
        fragment.onResult = { granted ->
            activity.supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
            emitter.onNext(granted)
            emitter.onComplete()
        }
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
        fragment.requestPermissions(permissions, 42)
    }

    class RequestFragment : Fragment() {
        internal var onResult: ((Boolean) -> Unit)? = null

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            onResult?.invoke(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            onResult = null
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}
