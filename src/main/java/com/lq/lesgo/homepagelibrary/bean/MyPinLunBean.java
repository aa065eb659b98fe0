/*
 * Models a comment response: a status string and data entries, each a post with its id, titles, a
 * count and its list of comments. Each comment holds content and input time as strings. Values are
 * only read through getters, never set.
 */
package com.lq.lesgo.homepagelibrary.bean;

import java.util.List;

public class MyPinLunBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One post; counts is kept as a string, so callers must parse it before doing arithmetic.
     */
    public static class DataBean {
        private String pid;
        private String tid_title;
        private String title;
        private String counts;
        private List<CommentBean> comment;

        public String getPid() {
            return pid;
        }

        public String getTid_title() {
            return tid_title;
        }

        public String getTitle() {
            return title;
        }

        public String getCounts() {
            return counts;
        }

        public List<CommentBean> getComment() {
            return comment;
        }

        public static class CommentBean {
            private String content;
            private String input_time;

            public String getContent() {
                return content;
            }

            public String getInput_time() {
                return input_time;
            }
        }
    }
}
