/*
 * Carries eight string fields for one entry, all filled at once by the constructor. The fields are
 * public and also exposed through getters and setters, so reading or writing either way has the
 * same effect. Nothing is validated or converted, so age or phone stays whatever text was passed,
 * including null.
 */
package com.lq.lesgo.discoverlibrary.Bean;

public class NearPeopleAdapterBean {
    public String iconPath;
    public String name;
    public String age;
    public String sex;
    public String gqian;
    public String data;
    public String jili;
    public String phone;

    /**
     * Arguments must follow the field order iconPath, name, age, sex, gqian, data, jili, phone;
     * since all are Strings, swapped arguments still compile and land in the wrong fields.
     */
    public NearPeopleAdapterBean(String iconPath, String name, String age, String sex, String gqian, String data, String jili, String phone) {
        this.iconPath = iconPath;
        this.name = name;
        this.age = age;
        this.sex = sex;
        this.gqian = gqian;
        this.data = data;
        this.jili = jili;
        this.phone = phone;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getGqian() {
        return gqian;
    }

    public void setGqian(String gqian) {
        this.gqian = gqian;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getJili() {
        return jili;
    }

    public void setJili(String jili) {
        this.jili = jili;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
