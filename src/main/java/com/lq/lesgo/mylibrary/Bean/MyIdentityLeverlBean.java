/*
 * Holds a server reply about membership levels: a status, an info message and a list of entries
 * that each pair a current type and level with a target type and level, plus the score and money
 * the target needs. Every value, including the amounts, is kept as a String, so callers must parse
 * and check numbers before comparing or adding them.
 */
package com.lq.lesgo.mylibrary.Bean;

import com.easemob.easeui.tools.BaseBean;

import java.util.List;

public class MyIdentityLeverlBean extends BaseBean {

    private String status;
    private String info;
    /**
     * Stays null until setData is called; getData hands back the same list reference it was given,
     * so a caller's later changes to that list show through here.
     */
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One level entry, made of plain string fields with matching getters and setters and no checks
     * or conversion.
     */
    public static class DataBean {
        private String describe;
        private String now_type;
        private String now_level;
        private String up_to_type;
        private String up_to_level;
        /**
         * An empty or non-numeric string passes through unchanged, so code that compares
         * need_score with a user's score has to handle a failed parse.
         */
        private String need_score;
        private String need_money;

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getNow_type() {
            return now_type;
        }

        public void setNow_type(String now_type) {
            this.now_type = now_type;
        }

        public String getNow_level() {
            return now_level;
        }

        public void setNow_level(String now_level) {
            this.now_level = now_level;
        }

        public String getUp_to_type() {
            return up_to_type;
        }

        public void setUp_to_type(String up_to_type) {
            this.up_to_type = up_to_type;
        }

        public String getUp_to_level() {
            return up_to_level;
        }

        public void setUp_to_level(String up_to_level) {
            this.up_to_level = up_to_level;
        }

        public String getNeed_score() {
            return need_score;
        }

        public void setNeed_score(String need_score) {
            this.need_score = need_score;
        }

        public String getNeed_money() {
            return need_money;
        }

        public void setNeed_money(String need_money) {
            this.need_money = need_money;
        }
    }
}
