/*
 * Holds one row of a post list: title, content, image path, a bitmap string and an id, all set by
 * the constructor. Only the bitmap can change afterwards, through setBitmap; the other four fields
 * stay as constructed.
 */
package com.easemob.easeui.Bean;

public class DongTai_Item_listItemBean {
    private String title;
    private String content;
    private String imgPath;
    private String bitmap;
    private String id;

    public DongTai_Item_listItemBean(String title, String content, String imgPath, String bitmap, String id) {
        this.title = title;
        this.content = content;
        this.imgPath = imgPath;
        this.bitmap = bitmap;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public String getId() {
        return id;
    }
}
