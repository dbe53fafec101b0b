/*
 * Keeps the login as LoginInfoBean JSON and raw user-info JSON under two utilcodex preference
 * keys.
 */
package com.mobile.ftfx_xatrjych.utils

import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.mobile.ftfx_xatrjych.data.bean.LoginInfoBean

/**
 * The signed-in user, kept as JSON in shared preferences.
 */
object UserPrefsUtils {
    const val KEY_LOGIN_INFO = "login_info"
    const val KEY_USER_INFO = "user_info"

    /**
     * When Gson yields null, callers get a LoginInfoBean with default fields instead of null.
     */
    fun getLoginInfo(): LoginInfoBean =
        Gson().fromJson(SPUtils.getInstance().getString(KEY_LOGIN_INFO), LoginInfoBean::class.java) ?: LoginInfoBean()

    fun putUserInfo(json: String) {
        SPUtils.getInstance().put(KEY_USER_INFO, json)
    }
}
