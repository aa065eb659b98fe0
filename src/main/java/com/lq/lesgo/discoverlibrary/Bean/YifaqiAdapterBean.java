/*
 * Immutable holder for one list row with ten string values, set once by the constructor and read
 * through getters.
 */
package com.lq.lesgo.discoverlibrary.Bean;

public class YifaqiAdapterBean {
    private String id;
    private String status;
    private String type;
    private String payment;
    private String week;
    private String address;
    private String address_detail;
    private String title;
    private String date;
    private String number;

    /**
     * All ten parameters are Strings, so swapped arguments still compile. The order is id, status,
     * type, payment, week, address, address_detail, title, date, number. number and payment stay
     * text, so the caller must parse them before using them as numbers.
     */
    public YifaqiAdapterBean(String id, String status, String type, String payment, String week, String address,
                             String address_detail, String title, String date, String number) {
        this.id = id;
        this.status = status;
        this.type = type;
        this.payment = payment;
        this.week = week;
        this.address = address;
        this.address_detail = address_detail;
        this.title = title;
        this.date = date;
        this.number = number;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getPayment() {
        return payment;
    }

    public String getWeek() {
        return week;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getNumber() {
        return number;
    }
}
