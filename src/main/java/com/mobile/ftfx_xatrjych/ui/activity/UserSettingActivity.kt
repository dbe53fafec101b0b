/*
 * Empty Activity started by the profile's account row, without extras.
 */
package com.mobile.ftfx_xatrjych.ui.activity

import android.app.Activity

class UserSettingActivity : Activity()
