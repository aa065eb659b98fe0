/*
 * Holds a reply made of a status string and a list of entries, each giving a type name, a price
 * and a level together with now_type and now_level, all as strings.
 */
package com.lq.lesgo.mylibrary.Bean;

import java.util.List;

public class VipListBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String type_name;
        private String price;
        private String level;
        /**
         * now_type and now_level sit on every entry beside that entry's own type_name and level.
         */
        private String now_type;
        private String now_level;

        public String getType_name() {
            return type_name;
        }

        public String getPrice() {
            return price;
        }

        public String getLevel() {
            return level;
        }

        public String getNow_type() {
            return now_type;
        }

        public String getNow_level() {
            return now_level;
        }
    }
}
