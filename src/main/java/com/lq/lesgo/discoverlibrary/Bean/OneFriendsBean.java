/*
 * Read-only model of a response with an int status and a list of entries. Each entry holds a phone
 * and an input time as strings.
 */
package com.lq.lesgo.discoverlibrary.Bean;

import java.util.List;

public class OneFriendsBean {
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
        private String input_time;

        public String getPhone() {
            return phone;
        }

        public String getInput_time() {
            return input_time;
        }
    }
}
