/*
 * Pairs an image path with text content, both read-only strings.
 */
package com.lq.lesgo.homepagelibrary.bean;

public class GenTuanBean {
    private String imgPath;
    private String content;

    public String getImgPath() {
        return imgPath;
    }

    public String getContent() {
        return content;
    }
}
