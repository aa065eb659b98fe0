/*
 * Reply with an int status and a list of records, each holding a tid string; tid can be replaced
 * through setTid.
 */
package com.lq.lesgo.discoverlibrary.Bean;

import java.util.List;

public class GetTIDBean {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String tid;

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }
    }
}
