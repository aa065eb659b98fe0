/*
 * Holds a list of entries, each pairing a NAME string with a linkageid string, both read only
 * through getters.
 */
package com.easemob.easeui.Bean;

import java.util.List;

public class DiQuBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String NAME;
        private String linkageid;

        public String getNAME() {
            return NAME;
        }

        public String getLinkageid() {
            return linkageid;
        }
    }
}
