/*
 * Request holding validCode; the constructor presets plat to "2" for every instance.
 */
package com.galvomex.agent.entity;

public class VrYanzheng {
    public VrYanzheng(){
        plat = "2";
    }
    public String plat;
    public String validCode;
}
