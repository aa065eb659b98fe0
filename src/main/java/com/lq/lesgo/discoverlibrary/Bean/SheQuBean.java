/*
 * Read-only model of a response whose data is a list of entries. Each entry has tid, username,
 * jianjie, photo, gz_count and sum_count strings, and no setters exist.
 */
package com.lq.lesgo.discoverlibrary.Bean;

import java.util.List;

public class SheQuBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String tid;
        private String username;
        private String jianjie;
        private String photo;
        /**
         * Both counts are strings, so a caller must parse them before comparing or adding.
         */
        private String gz_count;
        private String sum_count;

        public String getTid() {
            return tid;
        }

        public String getUsername() {
            return username;
        }

        public String getJianjie() {
            return jianjie;
        }

        public String getPhoto() {
            return photo;
        }

        public String getGz_count() {
            return gz_count;
        }

        public String getSum_count() {
            return sum_count;
        }
    }
}
