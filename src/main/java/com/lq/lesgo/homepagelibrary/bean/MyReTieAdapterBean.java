/*
 * Row data for a list of posts: seven strings plus the post's images as plain URL strings.
 */
package com.lq.lesgo.homepagelibrary.bean;

import java.util.ArrayList;

public class MyReTieAdapterBean {
    private String pid;
    private String yue;
    private String tian;
    private String title;
    private String huati;
    private String count;
    private String content;
    private ArrayList<String> img;

    // The image objects are kept as their URLs, the form the image grid takes.
    public MyReTieAdapterBean(String pid, String yue, String tian, String title, String huati, String count, String content,
                              ArrayList<MyReTieBean.DataBean.ImgUrlBean> imgUrls) {
        this.pid = pid;
        this.yue = yue;
        this.tian = tian;
        this.title = title;
        this.huati = huati;
        this.count = count;
        this.content = content;
        // The list is always created, so getImg never returns null: a null input gives an empty
        // list, and two ImgUrlBean entries give two URL strings in the same order.
        this.img = new ArrayList<>();
        if (imgUrls != null) {
            for (MyReTieBean.DataBean.ImgUrlBean imgUrl : imgUrls) {
                img.add(imgUrl.getUrl());
            }
        }
    }

    public String getPid() {
        return pid;
    }

    public String getYue() {
        return yue;
    }

    public String getTian() {
        return tian;
    }

    public String getTitle() {
        return title;
    }

    public String getHuati() {
        return huati;
    }

    public String getCount() {
        return count;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getImg() {
        return img;
    }
}
