/*
 * User info from the user/info answer; cover is an image URL.
 */
package com.mobile.ftfx_xatrjych.data.bean;

public class UserInfoBean {
    private String name;
    private String cover;

    public String getCover() {
        return cover;
    }
}
