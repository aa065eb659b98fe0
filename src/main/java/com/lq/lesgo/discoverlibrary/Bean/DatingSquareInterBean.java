/*
 * Dating-square list reply with status at the top and a data object under it. data holds a list of
 * entries, and each entry has its own phonelist of phone records. There are no setters, so every
 * field, the lists included, is null when its key is absent. Every value is a string, status
 * included, unlike the int status in GetPhoneBean.
 */
package com.lq.lesgo.discoverlibrary.Bean;

import java.util.List;

public class DatingSquareInterBean {
    /**
     * status is a String, so it must be compared as text such as "1" rather than with == 1.
     */
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String phone;
            private String theme_type;
            private String pay_type;
            private String times;
            private String address;
            private String address_detail;
            private String detail;
            private String attr;
            private String limit_nums;
            private String cnum;
            private String num;
            /**
             * Each phone is wrapped in its own object, matching a JSON array of objects with a
             * phone key rather than an array of plain strings.
             */
            private List<PhonelistBean> phonelist;

            public String getId() {
                return id;
            }

            public String getPhone() {
                return phone;
            }

            public String getTheme_type() {
                return theme_type;
            }

            public String getPay_type() {
                return pay_type;
            }

            public String getTimes() {
                return times;
            }

            public String getAddress() {
                return address;
            }

            public String getAddress_detail() {
                return address_detail;
            }

            public String getDetail() {
                return detail;
            }

            public String getAttr() {
                return attr;
            }

            public String getLimit_nums() {
                return limit_nums;
            }

            public String getCnum() {
                return cnum;
            }

            public String getNum() {
                return num;
            }

            public List<PhonelistBean> getPhonelist() {
                return phonelist;
            }

            public static class PhonelistBean {
                private String phone;

                public String getPhone() {
                    return phone;
                }
            }
        }
    }
}
