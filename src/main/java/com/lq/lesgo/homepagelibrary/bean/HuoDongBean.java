/*
 * Holds one activity entry built in a single constructor call, with every value read-only
 * afterwards. status is the only int; the other values, id and date among them, are strings, so
 * the date stays as text.
 */
package com.lq.lesgo.homepagelibrary.bean;

public class HuoDongBean {
    private String id;
    private String type;
    private String img;
    private int status;
    private String details;
    private String title;
    private String date;

    public HuoDongBean(String id, String type, String img, int status, String details, String title, String date) {
        this.id = id;
        this.type = type;
        this.img = img;
        this.status = status;
        this.details = details;
        this.title = title;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public int getStatus() {
        return status;
    }

    public String getDetails() {
        return details;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }
}
