/*
 * Contract for the locally cached share record; saveShareStuff lets a caller change that record
 * and have it stored again.
 */
package com.pelvovel.repository.repository.local

import com.pelvovel.repository.bean.base.AppSharePreB

interface LocalAppRepository {

    /**
     * 清除分享缓存
     */
    fun clearAppShare()

    /**
     *  获取分享缓存
     */
    fun getAppShare():AppSharePreB
    fun saveShareStuff(fn:(share: AppSharePreB)->Unit)
}
