/*
 * Immutable holder for one list row: id, title, type, image, detail, an int status and a tag list.
 * The constructor sets each field once and getters expose them.
 */
package com.lq.lesgo.discoverlibrary.Bean;

import java.util.ArrayList;
import java.util.List;

public class OldCampaginAdapterBean {
    private String id;
    private String title;
    private String type;
    private String img;
    private String detail;
    /**
     * An int here, while most other row beans keep status as a String.
     */
    private int status;
    private ArrayList<String> tag;

    public OldCampaginAdapterBean(String id, String title, String type, String img, String detail, int status, ArrayList<String> tag) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.img = img;
        this.detail = detail;
        this.status = status;
        this.tag = tag;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public String getDetail() {
        return detail;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Declared as List but returns the same ArrayList passed to the constructor, not a copy.
     */
    public List<String> getTag() {
        return tag;
    }
}
