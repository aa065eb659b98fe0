/*
 * Holds one grid cell's seven strings, all given to the constructor. Only isTou and num have
 * setters, so a cell can be updated in place for those two while the rest stay as constructed.
 */
package com.lq.lesgo.discoverlibrary.Bean;

public class GridViewBean {
    private String imaPath;
    private String title;
    private String jiage;
    private String isTou;
    private String url;
    private String id;
    private String num;

    /**
     * Every argument is a String in the order imaPath, title, jiage, isTou, url, id, num; mixing
     * up two of them still compiles.
     */
    public GridViewBean(String imaPath, String title, String jiage, String isTou, String url, String id, String num) {
        this.imaPath = imaPath;
        this.title = title;
        this.jiage = jiage;
        this.isTou = isTou;
        this.url = url;
        this.id = id;
        this.num = num;
    }

    public String getImaPath() {
        return imaPath;
    }

    public String getTitle() {
        return title;
    }

    public String getJiage() {
        return jiage;
    }

    public String getIsTou() {
        return isTou;
    }

    public void setIsTou(String isTou) {
        this.isTou = isTou;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
