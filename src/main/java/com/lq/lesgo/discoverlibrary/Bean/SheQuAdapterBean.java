/*
 * Carries six string fields for one entry, set together by the constructor. They are public and
 * also reachable through getters and setters with the same effect, and no value is checked or
 * converted.
 */
package com.lq.lesgo.discoverlibrary.Bean;

public class SheQuAdapterBean {
   public String imaPath,title,content;
    public String guanzhu,id,yuedu;

    /**
     * Arguments go in the order imaPath, title, content, guanzhu, id, yuedu; id and yuedu are kept
     * as text, so nothing here checks that they are numeric, and swapped Strings still compile.
     */
    public SheQuAdapterBean(String imaPath, String title, String content, String guanzhu, String id, String yuedu) {
        this.imaPath = imaPath;
        this.title = title;
        this.content = content;
        this.guanzhu = guanzhu;
        this.id = id;
        this.yuedu = yuedu;
    }

    public String getImaPath() {
        return imaPath;
    }

    public void setImaPath(String imaPath) {
        this.imaPath = imaPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGuanzhu() {
        return guanzhu;
    }

    public void setGuanzhu(String guanzhu) {
        this.guanzhu = guanzhu;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getYuedu() {
        return yuedu;
    }

    public void setYuedu(String yuedu) {
        this.yuedu = yuedu;
    }
}
