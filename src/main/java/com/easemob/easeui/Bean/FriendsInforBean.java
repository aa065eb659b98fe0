/*
 * Maps the detail of one post: a single data object with the poster's phone, a title, a list of
 * picture strings and an input_time, plus a praise list and a res list. PraiseBean entries carry
 * only a phone; ResBean entries carry a username and phone, a response_uame and response_phone
 * pair, the content and a res_id. Unlike the outer fields, both nested types have setters, so
 * their entries can be edited after parsing.
 */
package com.easemob.easeui.Bean;

import java.util.List;

public class FriendsInforBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The single post record; its six fields have getters only, so they keep the values they were
     * filled with.
     */
    public static class DataBean {
        private String phone;
        private String title;
        private List<String> pic;
        private String input_time;
        /**
         * One entry per praise, each identified by nothing but a phone string.
         */
        private List<PraiseBean> praise;
        /**
         * Entries in the order they were supplied; each one names who wrote it and the second
         * party it is addressed to.
         */
        private List<ResBean> res;

        public String getPhone() {
            return phone;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getPic() {
            return pic;
        }

        public String getInput_time() {
            return input_time;
        }

        public List<PraiseBean> getPraise() {
            return praise;
        }

        public List<ResBean> getRes() {
            return res;
        }

        /**
         * A praise entry; phone is its only value and may be reassigned through setPhone.
         */
        public static class PraiseBean {
            private String phone;

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }
        }

        /**
         * One res entry: the writer's username and phone, the response_uame and response_phone of
         * the other party, the text in content and its res_id, every field a settable string.
         */
        public static class ResBean {
            private String username;
            private String phone;
            private String response_uame;
            private String response_phone;
            private String content;
            private String res_id;

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getResponse_uame() {
                return response_uame;
            }

            public void setResponse_uame(String response_uame) {
                this.response_uame = response_uame;
            }

            public String getResponse_phone() {
                return response_phone;
            }

            public void setResponse_phone(String response_phone) {
                this.response_phone = response_phone;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getRes_id() {
                return res_id;
            }

            public void setRes_id(String res_id) {
                this.res_id = res_id;
            }
        }
    }
}
