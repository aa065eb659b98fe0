/*
 * Holds a reply made of a status string and a list of payment entries, each with a goods name, a
 * date-time and a paid price, all kept as strings.
 */
package com.lq.lesgo.mylibrary.Bean;

import java.util.List;

public class PaydetailBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String goods_name;
        private String datetime;
        private String pay_price;

        public String getGoods_name() {
            return goods_name;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getPay_price() {
            return pay_price;
        }
    }
}
