/*
 * Read-only model of a response with a title object and a list of entries. The title object has
 * title, photo, gz_count and readcount. Each entry has pid, phone, title, content, an image URL
 * list, readcount, dzcount and can_dz. Only dzcount and can_dz have setters, so a caller can
 * update one entry in place without rebuilding the list.
 */
package com.lq.lesgo.discoverlibrary.Bean;

import java.util.List;

public class SheQuXianQingBean {
    private TitleBean title;
    private List<SheQuXianQingBeanAdapter> data;

    public TitleBean getTitle() {
        return title;
    }

    public List<SheQuXianQingBeanAdapter> getData() {
        return data;
    }

    public static class TitleBean {
        private String title;
        private String photo;
        private String gz_count;
        private String readcount;

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }

        public String getGz_count() {
            return gz_count;
        }

        public String getReadcount() {
            return readcount;
        }
    }

    /**
     * One entry of the data list; img_url may hold several image addresses per entry.
     */
    public static class SheQuXianQingBeanAdapter {
        private String pid;
        private String phone;
        private String title;
        private String content;
        private List<String> img_url;
        private String readcount;
        private String dzcount;
        private String can_dz;

        public String getPid() {
            return pid;
        }

        public String getPhone() {
            return phone;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public List<String> getImg_url() {
            return img_url;
        }

        public String getReadcount() {
            return readcount;
        }

        public String getDzcount() {
            return dzcount;
        }

        /**
         * Lets a caller store a new count on this entry directly; the value stays a string.
         */
        public void setDzcount(String dzcount) {
            this.dzcount = dzcount;
        }

        public String getCan_dz() {
            return can_dz;
        }

        /**
         * Changed together with dzcount by a caller that updates an entry's state in place.
         */
        public void setCan_dz(String can_dz) {
            this.can_dz = can_dz;
        }
    }
}
