/*
 * Reply with an int status and a list of records, each holding one user_phone string; status stays
 * 0 when it is absent.
 */
package com.lq.lesgo.discoverlibrary.Bean;

import java.util.List;

public class GetPhoneBean {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String user_phone;

        public String getUser_phone() {
            return user_phone;
        }
    }
}
