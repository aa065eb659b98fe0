/*
 * Immutable entry holding an icon path, a nickname and a name, set once by the constructor;
 * iconPath and name are read through getters.
 */
package com.easemob.easeui.Bean;

public class Phone_AdressList_AdapterBean {
    private String iconPath;
    private String nickname;
    private String name;

    public Phone_AdressList_AdapterBean(String iconPath, String nickname, String name) {
        this.iconPath = iconPath;
        this.nickname = nickname;
        this.name = name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getName() {
        return name;
    }
}
