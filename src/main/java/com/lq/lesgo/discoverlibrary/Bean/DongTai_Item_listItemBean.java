package com.lq.lesgo.discoverlibrary.Bean;

// Same class as com.easemob.easeui.Bean.DongTai_Item_listItemBean (this package's DongTaiXianQingBean copies the easeui one).
public class DongTai_Item_listItemBean extends com.easemob.easeui.Bean.DongTai_Item_listItemBean {

    public DongTai_Item_listItemBean(String title, String content, String imgPath, String bitmap, String id) {
        super(title, content, imgPath, bitmap, id);
    }
}
