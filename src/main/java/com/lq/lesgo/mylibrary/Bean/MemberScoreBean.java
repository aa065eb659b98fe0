/*
 * Holds a reply whose status sits beside a single data object, not a list, carrying a score, an
 * identity level and an identity name, all as strings.
 */
package com.lq.lesgo.mylibrary.Bean;

public class MemberScoreBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String score;
        private String identity_level;
        private String identity_name;

        public String getScore() {
            return score;
        }

        public String getIdentity_level() {
            return identity_level;
        }

        public String getIdentity_name() {
            return identity_name;
        }
    }
}
