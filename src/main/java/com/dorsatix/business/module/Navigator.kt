/*
 * Groups screen-navigation helpers by module. Each one builds the target activity's intent with
 * that activity's newIntent and starts it on the given Context. The caller's Context therefore
 * decides the task and back stack the new screen joins.
 */
package com.dorsatix.business.module

import android.content.Context

import com.dorsatix.business.module.account.login.LoginActivity
import com.dorsatix.business.module.main.MainActivity
import com.dorsatix.business.module.userinfo.UserInfoActivity

object Navigator {

    object Main {
        fun navigate2Main(context: Context) {
            context.startActivity(MainActivity.newIntent(context))
        }
    }

    object Account {
        fun navigate2Login(context: Context) {
            context.startActivity(LoginActivity.newIntent(context))
        }
    }

    object UserInfo {
        fun navigate2UserInfo(context: Context) {
            context.startActivity(UserInfoActivity.newIntent(context))
        }
    }
}
