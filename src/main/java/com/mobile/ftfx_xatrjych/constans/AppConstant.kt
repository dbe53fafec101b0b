package com.mobile.ftfx_xatrjych.constans

import com.mobile.ftfx_xatrjych.utils.UserPrefsUtils

object AppConstant {
    /**
     * The app server's address; set it to reach another server.
     */
    @JvmField
    var BASE_URL = "http://localhost:8080/"

    fun isUserLogin(): Boolean = UserPrefsUtils.getLoginInfo().token.isNotEmpty()
}
