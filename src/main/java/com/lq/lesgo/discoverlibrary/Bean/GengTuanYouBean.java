/*
 * List reply whose entries carry id, title, jg, cfd, thumb, discount, number and url, all as
 * strings. There are no setters, so a field is null when its key is absent.
 */
package com.lq.lesgo.discoverlibrary.Bean;

import java.util.List;

public class GengTuanYouBean {
    /**
     * data is null rather than empty when the key is absent.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String jg;
        private String cfd;
        private String thumb;
        private String discount;
        private String number;
        private String url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getJg() {
            return jg;
        }

        public String getCfd() {
            return cfd;
        }

        public String getThumb() {
            return thumb;
        }

        public String getDiscount() {
            return discount;
        }

        public String getNumber() {
            return number;
        }

        public String getUrl() {
            return url;
        }
    }
}
