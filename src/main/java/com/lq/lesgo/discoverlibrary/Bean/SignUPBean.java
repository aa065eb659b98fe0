/*
 * Immutable holder for six strings describing one person: name, age, icon, addresss, sex and
 * phone.
 */
package com.lq.lesgo.discoverlibrary.Bean;

public class SignUPBean {
    private String name;
    private String age;
    private String icon;
    private String addresss;
    private String sex;
    private String phone;

    /**
     * All six parameters are Strings, so the compiler won't catch reordered arguments. Age is text
     * too, so range checks are up to the caller.
     */
    public SignUPBean(String name, String age, String icon, String addresss, String sex, String phone) {
        this.name = name;
        this.age = age;
        this.icon = icon;
        this.addresss = addresss;
        this.sex = sex;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getIcon() {
        return icon;
    }

    public String getAddresss() {
        return addresss;
    }

    public String getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }
}
