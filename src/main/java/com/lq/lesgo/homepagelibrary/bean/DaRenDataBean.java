/*
 * Models a response that holds a list of entries, each with four string values. With getters only,
 * the fields are filled by code that writes them directly rather than through setters or a
 * constructor.
 */
package com.lq.lesgo.homepagelibrary.bean;

import java.util.List;

public class DaRenDataBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String phone;
        private String master_type;
        private String img;
        private String xb;

        public String getPhone() {
            return phone;
        }

        public String getMaster_type() {
            return master_type;
        }

        public String getImg() {
            return img;
        }

        public String getXb() {
            return xb;
        }
    }
}
