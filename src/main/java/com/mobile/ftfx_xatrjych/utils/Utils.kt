package com.mobile.ftfx_xatrjych.utils

import com.blankj.utilcode.util.Utils as UtilCode

object Utils {
    /**
     * The text of the string resource with this name.
     */
    fun getTextResoure(name: String): String {
        val app = UtilCode.getApp()
        return app.getString(app.resources.getIdentifier(name, "string", app.packageName))
    }
}
