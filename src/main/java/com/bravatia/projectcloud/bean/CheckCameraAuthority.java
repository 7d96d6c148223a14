/*
 * Serializable holder for one string, aut, set by the one-argument constructor or setAut and
 * returned unchanged by getAut.
 */
package com.bravatia.projectcloud.bean;

import java.io.Serializable;

public class CheckCameraAuthority  implements Serializable {

    private String aut;

    public String getAut() {
        return aut;
    }

    public void setAut(String aut) {
        this.aut = aut;
    }

    public CheckCameraAuthority(String aut) {
        this.aut = aut;
    }
public CheckCameraAuthority(){

}

}
