/*
 * Data-free EventBus event; posting it makes the profile tab reload the stored login.
 */
package com.mobile.ftfx_xatrjych.data.events

class UserLoginEvent
