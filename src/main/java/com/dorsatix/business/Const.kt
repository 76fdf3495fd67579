/*
 * Holds a bank-card query key, writable only inside Const, and paths under external storage for
 * the app folder and its share subfolder.
 */
package com.dorsatix.business

import android.os.Environment

object Const {
    // 银行卡查询
    var BankCardkey = "YOUR_BANK_CARD_KEY"
        private set

    init {
        BankCardkey = "YOUR_BANK_CARD_KEY"
    }


    /**
     * Ends with a slash, so the share path appends directly.
     */
    private val FILE_APP_HOME = Environment.getExternalStorageDirectory().toString() + "/MostBusiness/"
    private val FILE_SHARE_IMAGE = "${FILE_APP_HOME}share/"

    fun getFILE_APP_HOME(): String {
        return FILE_APP_HOME
    }


    fun getFILE_SHARE_IMAGE(): String {
        return FILE_SHARE_IMAGE
    }
}
