/*
 * Stored login; isUserLogin treats an empty token as signed out.
 */
package com.mobile.ftfx_xatrjych.data.bean

data class LoginInfoBean(
    val name: String = "",
    val token: String = "",
    val enable_user: Boolean = false
)
