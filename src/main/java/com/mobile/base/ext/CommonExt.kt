/*
 * Lets any View run a no-argument lambda on each click.
 */
package com.mobile.base.ext

import android.view.View

fun View.onClick(method: () -> Unit) {
    setOnClickListener { method() }
}
