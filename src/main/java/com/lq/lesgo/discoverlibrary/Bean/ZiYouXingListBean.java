/*
 * Read-only model of a response whose data is a list of entries. Each entry has id, title,
 * description and thumb strings, and no setters exist, so absent keys read as null.
 */
package com.lq.lesgo.discoverlibrary.Bean;

import java.util.List;

public class ZiYouXingListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String description;
        private String thumb;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
