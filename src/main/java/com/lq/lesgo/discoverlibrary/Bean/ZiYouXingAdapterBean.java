/*
 * Holds four strings set by the constructor: imgPath, id, title and zaiyao. Getters expose
 * imgPath, title and zaiyao.
 */
package com.lq.lesgo.discoverlibrary.Bean;

public class ZiYouXingAdapterBean {
    private String imgPath;
    private String id;
    private String title;
    private String zaiyao;

    public ZiYouXingAdapterBean(String imgPath, String id, String title, String zaiyao) {
        this.imgPath = imgPath;
        this.id = id;
        this.title = title;
        this.zaiyao = zaiyao;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getTitle() {
        return title;
    }

    public String getZaiyao() {
        return zaiyao;
    }
}
