/*
 * Holds a reply made of a status string and a list of entries, each carrying a name, a time and a
 * score value, all kept as strings and exposed through getters only.
 */
package com.lq.lesgo.mylibrary.Bean;

import java.util.List;

public class AccountdetailBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String c_name;
        private String time;
        private String scores;

        public String getC_name() {
            return c_name;
        }

        public String getTime() {
            return time;
        }

        public String getScores() {
            return scores;
        }
    }
}
