/*
 * Holds a list of post summaries, each with an article_id, title, pic and input_time string; only
 * getters exist, so entries are read but never changed through this class.
 */
package com.easemob.easeui.Bean;

import java.util.List;

public class GeRenDongTaiBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String article_id;
        private String title;
        private String pic;
        private String input_time;

        public String getArticle_id() {
            return article_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getInput_time() {
            return input_time;
        }
    }
}
