/*
 * Holds one list entry with phone, icon path, name, state and type strings set by the constructor.
 * State is the only field with a setter, so it alone can change after construction.
 */
package com.easemob.easeui.Bean;

public class XiaoXiTongZhiBean {
    private String phone;
    private String iconPath;
    private String name;
    private String state;
    private String type;

    public XiaoXiTongZhiBean(String phone, String iconPath, String name, String state, String type) {
        this.phone = phone;
        this.iconPath = iconPath;
        this.name = name;
        this.state = state;
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
