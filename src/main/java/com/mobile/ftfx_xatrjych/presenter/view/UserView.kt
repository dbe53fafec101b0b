/*
 * Callbacks of the user screen; UserPresenter delivers user info through onGetUserInfoResult and
 * feedback outcomes through ongetFeedBack, each possibly without data.
 */
package com.mobile.ftfx_xatrjych.presenter.view

import com.mobile.base.data.net.NullableResult
import com.mobile.base.presenter.view.BaseView
import com.mobile.ftfx_xatrjych.data.bean.LoginInfoBean
import com.mobile.ftfx_xatrjych.data.bean.UserInfoBean

interface UserView : BaseView {
    fun onRegisterResult(result: NullableResult<LoginInfoBean>)

    fun onGetLoginResult(result: NullableResult<LoginInfoBean>)

    fun onGetUserInfoResult(result: NullableResult<UserInfoBean>)

    fun ongetFeedBack(result: NullableResult<Any>)
}
