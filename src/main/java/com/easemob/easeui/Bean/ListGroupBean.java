/*
 * Holds an int status and a list of entries, each carrying only a phone string, all read through
 * getters.
 */
package com.easemob.easeui.Bean;

import java.util.List;

public class ListGroupBean {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String phone;

        public String getPhone() {
            return phone;
        }
    }
}
