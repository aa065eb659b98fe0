/*
 * Value holder for one list row with fourteen values: thirteen Strings and a list of phone
 * strings. All are set once by the constructor and exposed only through getters. Counts and money
 * are kept as text, so a caller must parse them before doing any arithmetic.
 */
package com.lq.lesgo.discoverlibrary.Bean;

import java.util.ArrayList;

public class NewGenTuanBean {
    private String title;
    private String content;
    private String date;
    private String num;
    private String money;
    private String address;
    private String path;
    private String status;
    private String allNum;
    private String nowNum;
    private String id;
    private ArrayList<String> phoneList;
    private String photo;
    private String type;

    /**
     * Thirteen of the fourteen parameters are Strings, so the compiler cannot catch two swapped
     * arguments. Callers must follow the declared order exactly, with phoneList as the twelfth
     * argument.
     */
    public NewGenTuanBean(String title, String content, String date, String num, String money, String address,
                          String path, String status, String allNum, String nowNum, String id,
                          ArrayList<String> phoneList, String photo, String type) {
        this.title = title;
        this.content = content;
        this.date = date;
        this.num = num;
        this.money = money;
        this.address = address;
        this.path = path;
        this.status = status;
        this.allNum = allNum;
        this.nowNum = nowNum;
        this.id = id;
        // Stores the caller's list by reference. Later changes the caller makes show up here, and
        // getPhoneList returns that same list.
        this.phoneList = phoneList;
        this.photo = photo;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getNum() {
        return num;
    }

    public String getMoney() {
        return money;
    }

    public String getAddress() {
        return address;
    }

    public String getPath() {
        return path;
    }

    public String getStatus() {
        return status;
    }

    public String getAllNum() {
        return allNum;
    }

    public String getNowNum() {
        return nowNum;
    }

    public String getId() {
        return id;
    }

    public ArrayList<String> getPhoneList() {
        return phoneList;
    }

    public String getPhoto() {
        return photo;
    }

    public String getType() {
        return type;
    }
}
