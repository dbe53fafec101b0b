/*
 * Loads a URL into an ImageView as a circle; placeholder and error share one drawable, which shows
 * while loading and on a null or failed URL.
 */
package com.mobile.base.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

object GlideUtils {
    fun loadCircleImage(context: Context, url: String?, imageView: ImageView, placeholderId: Int) {
        Glide.with(context)
            .load(url)
            .apply(RequestOptions.circleCropTransform().placeholder(placeholderId).error(placeholderId))
            .into(imageView)
    }
}
