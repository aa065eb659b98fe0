/*
 * Holds one card's six string values, all set by the constructor; only the image path can be
 * replaced afterwards. Because every field is a String, the phone is kept as text.
 */
package com.lq.lesgo.homepagelibrary.bean;

public class DaRenBean {
    private String imagePath;
    private String darenName;
    private String dareninfor;
    private String content;
    private String xuanYan;
    private String phone;

    public DaRenBean(String imagePath, String darenName, String dareninfor, String content, String xuanYan, String phone) {
        this.imagePath = imagePath;
        this.darenName = darenName;
        this.dareninfor = dareninfor;
        this.content = content;
        this.xuanYan = xuanYan;
        this.phone = phone;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getDarenName() {
        return darenName;
    }

    public String getDareninfor() {
        return dareninfor;
    }

    public String getContent() {
        return content;
    }

    public String getPhone() {
        return phone;
    }
}
