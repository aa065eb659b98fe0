/*
 * Read-only model of a response whose data object holds a list of entries. Each entry carries
 * fourteen fields, one of which is a nested list of phone records. Nothing here assigns fields, so
 * an absent key leaves null.
 */
package com.lq.lesgo.discoverlibrary.Bean;

import java.util.List;

public class NewGenTuanMainBean {
    private DataBean data;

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
            private String title;
            private String short_detail;
            private String start_time;
            private String code;
            /**
             * price, num, limit_nums and cnum are text; converting them to numbers is up to the
             * caller.
             */
            private String price;
            private String address;
            private String detail;
            private String num;
            private String limit_nums;
            private String cnum;
            /**
             * Each element wraps a single phone string instead of being a plain string, so callers
             * read it through getPhone. This differs from the flat ArrayList of strings in
             * NewGenTuanBean.
             */
            private List<PhonelistBean> phonelist;
            private String cover_photo;
            private String label_type;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getShort_detail() {
                return short_detail;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getCode() {
                return code;
            }

            public String getPrice() {
                return price;
            }

            public String getAddress() {
                return address;
            }

            public String getDetail() {
                return detail;
            }

            public String getNum() {
                return num;
            }

            public String getLimit_nums() {
                return limit_nums;
            }

            public String getCnum() {
                return cnum;
            }

            public List<PhonelistBean> getPhonelist() {
                return phonelist;
            }

            public String getCover_photo() {
                return cover_photo;
            }

            public String getLabel_type() {
                return label_type;
            }

            /**
             * One record per phonelist element, carrying only a phone string.
             */
            public static class PhonelistBean {
                private String phone;

                public String getPhone() {
                    return phone;
                }
            }
        }
    }
}
