package com.mobile.ftfx_xatrjych.m3u8download

import android.content.Context
import java.io.File

/**
 * A cache of strings kept as files, one file a key, in the app's cache folder.
 */
class ACache private constructor(private val cacheDir: File) {
    fun put(key: String, value: String) {
        cacheDir.mkdirs()
        File(cacheDir, key).writeText(value)
    }

    fun getAsString(key: String): String? = File(cacheDir, key).takeIf { it.isFile }?.readText()

    companion object {
        @JvmStatic
        fun get(context: Context?): ACache = ACache(File(context!!.cacheDir, "ACache"))
    }
}
