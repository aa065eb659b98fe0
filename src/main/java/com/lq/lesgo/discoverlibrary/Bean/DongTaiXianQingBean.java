/*
 * Groups two strings, riqi and yuefen, with a list of DongTai_Item_listItemBean items, all set by
 * the constructor and replaceable through plain getters and setters.
 */
package com.lq.lesgo.discoverlibrary.Bean;

import java.util.ArrayList;

public class DongTaiXianQingBean {
    String riqi;
    String yuefen;

    /**
     * The list reference is stored and returned as given, so changes made through the caller's
     * reference show up here too.
     */
    ArrayList<DongTai_Item_listItemBean> list;

    public DongTaiXianQingBean(String riqi, String yuefen, ArrayList<DongTai_Item_listItemBean> list) {
        this.riqi = riqi;
        this.yuefen = yuefen;
        this.list = list;
    }

    public String getRiqi() {
        return riqi;
    }

    public void setRiqi(String riqi) {
        this.riqi = riqi;
    }

    public String getYuefen() {
        return yuefen;
    }

    public void setYuefen(String yuefen) {
        this.yuefen = yuefen;
    }

    public ArrayList<DongTai_Item_listItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<DongTai_Item_listItemBean> list) {
        this.list = list;
    }
}
