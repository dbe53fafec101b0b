/*
 * Presenter base that holds its view; mView must be set before use.
 */
package com.mobile.base.presenter

import com.mobile.base.presenter.view.BaseView

open class BasePresenter<T : BaseView> {
    lateinit var mView: T
}
