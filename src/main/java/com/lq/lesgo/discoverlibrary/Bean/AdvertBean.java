/*
 * Advert reply whose data entries carry a catid and a thumb string; with no setters the fields
 * stay null for absent keys.
 */
package com.lq.lesgo.discoverlibrary.Bean;

import java.util.List;

public class AdvertBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String catid;
        private String thumb;

        public String getCatid() {
            return catid;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
