/*
 * Read-only model of a response whose data is a list of entries, each with a url string.
 */
package com.lq.lesgo.discoverlibrary.Bean;

import java.util.List;

public class ZiYouXinInforBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
