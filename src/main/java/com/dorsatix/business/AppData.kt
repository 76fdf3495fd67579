/*
 * Keeps a stack of the app's live activities through lifecycle callbacks and exposes companion
 * helpers to peek at the top one or finish groups of them. At startup it wires analytics and push,
 * location and a silent-update dialog. Pushes of type "0" carry text that, when the user has voice
 * speaking on, goes to a text-to-speech request whose base64 result is played.
 */
package com.dorsatix.business

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.dorsatix.business.backend.observer.OnVoiceRequestObserver
import com.dorsatix.business.base.center.UserCenter
import com.dorsatix.business.module.account.login.LoginActivity
import com.dorsatix.business.module.main.MainActivity
import com.dorsatix.business.utils.AudioPlayerUtils
import com.pelvovel.gmap.core.location.LocationCenter
import com.pelvovel.lib.push.PushCenter
import com.pelvovel.repository.bean.search.VoiceReponseB
import com.pelvovel.repository.bean.search.VoiceResultB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.sharesdk.UmengCenter
import com.pelvovel.universalib.OriginAppData
import com.pelvovel.universalib.interfaces.MyActivityLifeCycleCallbacks
import com.pelvovel.universalib.ktx.setOnClickListenerPro
import java.util.Stack
import kotlin.properties.Delegates
import www.weimu.io.silentupdate.SilentUpdate
import www.weimu.io.silentupdate.core.dialog.DialogTipAction

class AppData : OriginAppData() {

    companion object {
        /**
         * Set in onCreate; reading it before then throws IllegalStateException from
         * Delegates.notNull.
         */
        var context: AppData by Delegates.notNull()
        /**
         * Added in onActivityCreated and removed in onActivityDestroyed, so the top is the most
         * recently created activity still alive.
         */
        private val activityList = Stack<Activity>()
        /**
         * Stack.peek throws EmptyStackException when no activity is alive.
         */
        val currentActivity: Activity
            get() = activityList.peek()!!

        fun closeActivityExceptMain() {
            // filter builds a new list, so finishing does not change the collection being looped;
            // entries leave the stack later, when onActivityDestroyed fires.
            activityList.filter { it !is MainActivity }.forEach {
                it.finish()
            }
        }

        fun closeActivityExceptLogin() {
            activityList.filter { it !is LoginActivity }.forEach {
                it.finish()
            }
        }

        fun finishActivity(cls: Class<*>) {
            // 遍历副本，避免移除时迭代器失效
            for (act in activityList.toList()) {
                // Exact class match, so subclasses are kept, while every instance of cls is
                // finished.
                if (act.javaClass == cls) {
                    finishActivity(act)
                }
            }
        }

        fun finishActivity(activity: Activity?) {
            if (activity != null) {
                // Removed at once rather than on destroy; the later remove in onActivityDestroyed
                // then finds nothing.
                activityList.remove(activity)
                activity.finish()
            }
        }

        fun exitApp() {
            for (act in activityList) {
                act.finish()
            }
            LocationCenter.destroy()
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate() {
        super.onCreate()
        // Assigned before the init calls because initUmeng and initSilentUpdate read it.
        context = this
        initActivityCallback()
        initUmeng()
        LocationCenter.init(this)
        initSilentUpdate(context)
    }

    private fun initUmeng() {
        UmengCenter.init(context, "MostBusiness")
        PushCenter.init(context)
        // 接收消息推送
        PushCenter.notificationReceiveHandler = setNotificationReceiveHandler@{
            val extras = it.extra
            val type = extras["type"]
            if (type != "0") return@setNotificationReceiveHandler
            if (UserCenter.userInfo?.isVoiceSpeak == true) {
                val text = extras["voice"] ?: return@setNotificationReceiveHandler
                playVoice(UserCenter.userInfo!!.voiceToken, text)
            }
        }
        // 点击消息推送
        PushCenter.notificationClickHandler = {
        }
    }

    private fun initActivityCallback() {
        registerActivityLifecycleCallbacks(object : MyActivityLifeCycleCallbacks() {
            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
                // The parameter is nullable here; a null activity is not tracked.
                activity?.let {
                    activityList.add(it)
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)
                activityList.remove(activity)
            }
        })
    }

    /**
     * 播放语音内容
     */
    private fun playVoice(token: String, text: String?) {
        // Builds the raw request body of speech settings around the pushed text.
        val body = RequestBodyHelper()
                .addRaw("text", text!!)
                .addRaw("voice_name", "xiaoyan")
                .addRaw("volume", "0")
                .addRaw("sample_rate", "16k")
                .addRaw("speech_speed", "0")
                .addRaw("pitch_rate", "0")
                .build()
        RepositoryFactory.remote()
                .accountRepository()
                .getWordsToVoice(token, body)
                .subscribe(object : OnVoiceRequestObserver<VoiceResultB>() {
                    override fun onSucceedWithRep(result: VoiceReponseB<VoiceResultB>): Boolean {
                        // Plays the returned base64 audio, then defers to the base observer for
                        // the return value.
                        AudioPlayerUtils.newInstance().playBase64(applicationContext, result.result!!.data)
                        return super.onSucceedWithRep(result)
                    }
                })
    }

    /**
     * 初始化Update框架
     */
    private fun initSilentUpdate(context: AppData) {
        val action = object : DialogTipAction {
            override fun show(context: Context, updateContent: String, positiveClick: () -> Unit, negativeClick: () -> Unit) {
                // One dialog serves both download and install prompts; tv_content shows the update
                // text.
                MaterialDialog.Builder(context)
                        .customView(R.layout.dialog_update, false).show().also { md ->
                            md.customView?.let { view ->
                                view.findViewById<TextView>(R.id.tv_content).text = updateContent
                                view.findViewById<TextView>(R.id.btn_update).setOnClickListenerPro {
                                    // Dismiss the dialog first so the callback runs with it closed.
                                    md.dismiss()
                                    positiveClick()
                                }
                                // Dismisses before calling negativeClick, matching the update
                                // button.
                                view.findViewById<TextView>(R.id.btn_ignore).setOnClickListenerPro {
                                    md.dismiss()
                                    negativeClick()
                                }
                            }
                        }
            }
        }

        SilentUpdate.init(context)
        SilentUpdate.intervalDay = 0
        // The same action object answers both tip callbacks.
        SilentUpdate.downLoadTipDialog = action
        SilentUpdate.installTipDialog = action
    }

    /**
     * Debug mode is off unconditionally.
     */
    override fun isDebug(): Boolean {
        return false
    }
}
