/*
 * Immutable entry for an add-friend list: a name, an image path and a phone number, set once by
 * the constructor and only read afterwards.
 */
package com.easemob.easeui.Bean;

public class AddFriendsBean {
    private String name;
    private String imgPath;
    private String phone;

    public AddFriendsBean(String name, String imgPath, String phone) {
        this.name = name;
        this.imgPath = imgPath;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getPhone() {
        return phone;
    }
}
