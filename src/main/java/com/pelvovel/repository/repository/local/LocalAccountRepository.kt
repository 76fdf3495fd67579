/*
 * Contract for locally cached account data: the logged-in user record holding its tokens, and a
 * separate profile record, each with its own read, write and clear.
 */
package com.pelvovel.repository.repository.local

import com.pelvovel.repository.bean.base.UserB
import com.pelvovel.repository.bean.me.UserInfoB

/**
 * 关于账户相关的本地缓存
 */
interface LocalAccountRepository {

    /**
     * 判定是否登录
     */
    fun isLogin(): Boolean

    /**
     * 获取本地存储的用户信息
     */
    fun getUser(): UserB?

    /**
     * 设置用户资料
     */
    fun setUser(user: UserB?)

    /**
     * 清除数据
     */
    fun clearUser()

    fun clearUserInfo()

    fun setUserInfo(user:UserInfoB)

    fun getUserInfo(): UserInfoB?
}
