/*
 * Each creation, recreations included, requests the app config. Present data is cached as JSON
 * text under AppConfig, for example {"proxy":{...}}. Absent data caches nothing, and errors toast
 * the server message.
 */
package com.mobile.ftfx_xatrjych.ui.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ToastUtils
import com.mobile.ftfx_xatrjych.m3u8download.ACache
import com.mobile.ftfx_xatrjych.service.VideoService
import com.mobile.ftfx_xatrjych.ui.fragment.UserFragment

/**
 * The launcher: caches the server's app config as "AppConfig" and shows the profile tab.
 */
class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VideoService().getAppConfig({
            if (it.isPresent) {
                ACache.get(this).put("AppConfig", it.get().toString())
            }
        }) { ToastUtils.showShort(it) }
        // After a recreation the FragmentManager restores the existing UserFragment, so the
        // fragment is added only on a first start.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, UserFragment.onNewInstance("user"))
                .commit()
        }
    }
}
