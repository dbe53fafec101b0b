/*
 * Holds one ad id; Gson fills the private field without a setter.
 */
package com.mobile.ftfx_xatrjych.data.bean;

public class adversModule {
    private String adid;

    public String getAdid() {
        return adid;
    }
}
