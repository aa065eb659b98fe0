/*
 * Read-only model of a response: a status string plus a data object holding a list of entries.
 * Each entry has an id, a type line, a title, a cover photo, detail text, an int status, start and
 * end times, an address and a tag list. No class here assigns its fields, so they keep their
 * defaults (null, or 0 for the int) unless written from outside by reflection.
 */
package com.lq.lesgo.discoverlibrary.Bean;

import java.util.List;

public class IntoCampaginBean {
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
            private String type_line;
            private String title;
            private String cover_photo;
            private String detail;
            /**
             * Unlike the outer String status, this one is an int, so an absent value reads as 0
             * rather than null.
             */
            private int status;
            private String start_time;
            private String end_time;
            private String address;
            private List<String> tag;

            public String getId() {
                return id;
            }

            public String getType_line() {
                return type_line;
            }

            public String getTitle() {
                return title;
            }

            public String getCover_photo() {
                return cover_photo;
            }

            public String getDetail() {
                return detail;
            }

            public int getStatus() {
                return status;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getAddress() {
                return address;
            }

            /**
             * Returns the stored list itself, so a caller that edits it changes this entry.
             */
            public List<String> getTag() {
                return tag;
            }
        }
    }
}
