/*
 * Contract every MVP screen implements to show an error text.
 */
package com.mobile.base.presenter.view

interface BaseView {
    fun onError(text: String)
}
