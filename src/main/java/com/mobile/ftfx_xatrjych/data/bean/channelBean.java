/*
 * Has no fields, so Gson maps any object to an empty instance.
 */
package com.mobile.ftfx_xatrjych.data.bean;

public class channelBean {
}
