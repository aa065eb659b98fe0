/*
 * Holds icon, status, name and phone for one grid cell, all set by the constructor.
 */
package com.lq.lesgo.discoverlibrary.Bean;

public class ReportGridviewBean {
    private String icon;
    private String status;
    private String name;
    private String phone;

    public ReportGridviewBean(String icon, String status, String name, String phone) {
        this.icon = icon;
        this.status = status;
        this.name = name;
        this.phone = phone;
    }

    public String getIcon() {
        return icon;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status is the only field with a setter, so a cell's status can change in place while icon,
     * name and phone stay fixed.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
