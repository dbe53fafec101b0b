/*
 * A positive maxHeight replaces the parent's height spec with AT_MOST that value, so the view
 * grows with its page up to the cap: 900 px of content measures at most 600 after
 * setMaxHeight(600). With zero, the view measures normally.
 */
package com.mobile.ftfx_xatrjych.ui

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView whose height is capped by setMaxHeight.
 */
class MyWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    private var maxHeight = 0

    fun setMaxHeight(height: Int) {
        maxHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightSpec = if (maxHeight > 0) MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
