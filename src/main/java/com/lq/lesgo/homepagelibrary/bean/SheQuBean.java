package com.lq.lesgo.homepagelibrary.bean;

import com.lq.lesgo.discoverlibrary.Bean.SheQuAdapterBean;

// A topic card: com.lq.lesgo.discoverlibrary.Bean.SheQuAdapterBean without the topic id.
public class SheQuBean extends SheQuAdapterBean {

    public SheQuBean(String logoImage, String title, String guanzhu, String content, String yuedu) {
        // Hands content before guanzhu to the parent constructor, which reverses this
        // constructor's order, and passes null in the fifth position.
        super(logoImage, title, content, guanzhu, null, yuedu);
    }

    /**
     * Exposes the inherited imaPath field under this name.
     */
    public String getLogoImage() {
        return imaPath;
    }
}
