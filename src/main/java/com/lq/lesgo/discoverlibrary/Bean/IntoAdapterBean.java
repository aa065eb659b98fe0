/*
 * Immutable holder for seven strings describing one list row. The constructor sets every field
 * once and only getters follow, so values never change after construction.
 */
package com.lq.lesgo.discoverlibrary.Bean;

public class IntoAdapterBean {
    private String type;
    private String status;
    private String week;
    private String address;
    private String title;
    private String imageIcon;
    private String id;

    /**
     * All seven parameters are Strings, so swapped arguments still compile. Callers must pass
     * type, status, week, address, title, imageIcon and id in exactly this order.
     */
    public IntoAdapterBean(String type, String status, String week, String address, String title, String imageIcon, String id) {
        this.type = type;
        this.status = status;
        this.week = week;
        this.address = address;
        this.title = title;
        this.imageIcon = imageIcon;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getWeek() {
        return week;
    }

    public String getAddress() {
        return address;
    }

    public String getTitle() {
        return title;
    }

    public String getImageIcon() {
        return imageIcon;
    }

    public String getId() {
        return id;
    }
}
