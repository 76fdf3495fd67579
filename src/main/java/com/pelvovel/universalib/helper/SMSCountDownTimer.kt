package com.pelvovel.universalib.helper

import android.os.CountDownTimer
import android.widget.TextView

/**
 * Counts down 60 s on an SMS code button: disabled and showing "60s" .. "1s", then enabled again
 * with its label "发送验证码".
 */
class SMSCountDownTimer(private val textView: TextView) : CountDownTimer(60_000, 1_000) {

    fun startCountTime() {
        textView.isEnabled = false
        start()
    }

    override fun onTick(millisUntilFinished: Long) {
        textView.text = "${(millisUntilFinished + 999) / 1000}s"
    }

    override fun onFinish() {
        textView.isEnabled = true
        textView.text = "发送验证码"
    }
}
