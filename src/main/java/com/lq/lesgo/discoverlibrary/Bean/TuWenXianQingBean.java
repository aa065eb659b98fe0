/*
 * Read-only model with tag, title, content and imgpath strings and no setters.
 */
package com.lq.lesgo.discoverlibrary.Bean;

public class TuWenXianQingBean {
    private String tag;
    private String title;
    private String content;
    private String imgpath;

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgpath() {
        return imgpath;
    }
}
