/*
 * Holds one name, time and amount, set once in the constructor with no setters;
 * AccountDetailAdapter shows each of these in a list row.
 */
package com.lq.lesgo.mylibrary.Bean;

public class MemberDetailBean {
    private String name;
    private String time;
    private String amount;

    public MemberDetailBean(String name, String time, String amount) {
        this.name = name;
        this.time = time;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getAmount() {
        return amount;
    }
}
