/*
 * Read-only model of a response whose data object holds phone, title, content, input time, a
 * picture list and a list of res records. Each res record carries username, phone, content and
 * res_input_time. Nothing here assigns fields, so absent keys leave null.
 */
package com.lq.lesgo.discoverlibrary.Bean;

import java.util.List;

public class Tie_Zi_Adapter {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String phone;
        private String title;
        private String content;
        private String input_time;
        private List<String> pic;
        /**
         * Because ResBean is declared inside DataBean, this name resolves to the nested class, not
         * to the top-level ResBean in the same package.
         */
        private List<ResBean> res;

        public String getPhone() {
            return phone;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getInput_time() {
            return input_time;
        }

        public List<String> getPic() {
            return pic;
        }

        public List<ResBean> getRes() {
            return res;
        }

        /**
         * Nested record for one res entry, shadowing the package-level ResBean within DataBean.
         */
        public static class ResBean {
            private String username;
            private String phone;
            private String content;
            private String res_input_time;

            public String getUsername() {
                return username;
            }

            public String getPhone() {
                return phone;
            }

            public String getContent() {
                return content;
            }

            public String getRes_input_time() {
                return res_input_time;
            }
        }
    }
}
