// Stand-in for dueeeke's VideoView (not served): a plain view; no player is rebuilt, so pause() does nothing.
package com.dueeeke.videoplayer.player

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class VideoView<P>(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun pause() {
    }
}
