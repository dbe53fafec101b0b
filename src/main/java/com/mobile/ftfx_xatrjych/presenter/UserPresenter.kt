/*
 * Passes user-info and feedback requests to VideoService with the view's result and onError
 * callbacks; mView must be set first, because the bound references read it each time a method
 * runs.
 */
package com.mobile.ftfx_xatrjych.presenter

import com.mobile.base.presenter.BasePresenter
import com.mobile.ftfx_xatrjych.presenter.view.UserView
import com.mobile.ftfx_xatrjych.service.VideoService
import okhttp3.RequestBody
import javax.inject.Inject

class UserPresenter @Inject constructor(private val videoService: VideoService) : BasePresenter<UserView>() {
    fun getUerInfo() {
        videoService.getUserInfo(mView::onGetUserInfoResult, mView::onError)
    }

    fun sendFeedback(body: RequestBody) {
        videoService.sendFeedback(body, mView::ongetFeedBack, mView::onError)
    }
}
