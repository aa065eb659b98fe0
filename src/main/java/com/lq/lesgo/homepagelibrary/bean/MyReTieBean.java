/*
 * Models a post response: a status string and entries, each a post with id, titles, content,
 * count, input time and a list of image objects that carry one url each.
 */
package com.lq.lesgo.homepagelibrary.bean;

import java.util.List;

public class MyReTieBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String pid;
        private String title;
        private String sub_title;
        private String content;
        private String counts;
        private String input_time;
        private List<ImgUrlBean> img_url;

        public String getPid() {
            return pid;
        }

        public String getTitle() {
            return title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getContent() {
            return content;
        }

        public String getCounts() {
            return counts;
        }

        public String getInput_time() {
            return input_time;
        }

        /**
         * The only setter in these types, so the input time text can be replaced after parsing
         * while every other value stays as parsed.
         */
        public void setInput_time(String input_time) {
            this.input_time = input_time;
        }

        public List<ImgUrlBean> getImg_url() {
            return img_url;
        }

        /**
         * Wraps a single image URL; MyReTieAdapterBean flattens these to strings.
         */
        public static class ImgUrlBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
