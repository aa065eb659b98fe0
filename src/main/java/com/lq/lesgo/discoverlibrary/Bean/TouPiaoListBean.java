/*
 * Read-only model of a response with an int status, a list of phone and id pairs, and a num object
 * carrying a single tp string.
 */
package com.lq.lesgo.discoverlibrary.Bean;

import java.util.List;

public class TouPiaoListBean {
    private int status;
    private List<DataBean> data;
    private NumBean num;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public NumBean getNum() {
        return num;
    }

    public static class DataBean {
        private String phone;
        private String id;

        public String getPhone() {
            return phone;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Wraps the tp value as a string; a caller must parse it before using it as a number.
     */
    public static class NumBean {
        private String tp;

        public String getTp() {
            return tp;
        }
    }
}
