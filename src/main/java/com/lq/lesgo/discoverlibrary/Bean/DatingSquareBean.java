/*
 * Holds one dating-square entry as strings. Every field except icon is given to the constructor;
 * icon starts null and is set later. Only status, displayStatus, nowNumber and icon have setters.
 * Those four can be updated in place while the rest keep their constructed values.
 */
package com.lq.lesgo.discoverlibrary.Bean;

public class DatingSquareBean {
    private String pid;
    private String type;
    private String lable;
    private String week;
    private String address;
    private String content;
    private String payment;
    private String date;
    private String status;
    private String displayStatus;
    private String address_detail;
    private String phone;
    /**
     * allNumber and nowNumber are strings, so any counting or comparison on them needs parsing
     * first.
     */
    private String allNumber;
    private String nowNumber;
    private String sex;
    /**
     * icon is outside the constructor and stays null until setIcon is called.
     */
    private String icon;

    /**
     * Takes fifteen values in field order from pid to sex; because all are Strings, swapping two
     * arguments still compiles, so the order must match exactly.
     */
    public DatingSquareBean(String pid, String type, String lable, String week, String address, String content,
                            String payment, String date, String status, String displayStatus, String address_detail,
                            String phone, String allNumber, String nowNumber, String sex) {
        this.pid = pid;
        this.type = type;
        this.lable = lable;
        this.week = week;
        this.address = address;
        this.content = content;
        this.payment = payment;
        this.date = date;
        this.status = status;
        this.displayStatus = displayStatus;
        this.address_detail = address_detail;
        this.phone = phone;
        this.allNumber = allNumber;
        this.nowNumber = nowNumber;
        this.sex = sex;
    }

    public String getPid() {
        return pid;
    }

    public String getType() {
        return type;
    }

    public String getLable() {
        return lable;
    }

    public String getWeek() {
        return week;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public String getPayment() {
        return payment;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDisplayStatus() {
        return displayStatus;
    }

    public void setDisplayStatus(String displayStatus) {
        this.displayStatus = displayStatus;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public String getPhone() {
        return phone;
    }

    public String getAllNumber() {
        return allNumber;
    }

    public String getNowNumber() {
        return nowNumber;
    }

    public void setNowNumber(String nowNumber) {
        this.nowNumber = nowNumber;
    }

    public String getSex() {
        return sex;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
