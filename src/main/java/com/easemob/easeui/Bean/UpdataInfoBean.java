/*
 * Holds only an int status; CreateGrounpBean, DeleteGtounpBean and UpdateGrounpInforBean reuse it
 * unchanged.
 */
package com.easemob.easeui.Bean;

public class UpdataInfoBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
