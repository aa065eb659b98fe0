/*
 * Maps a response with an int status and a list of group records, each giving the group's id,
 * group_name, group_icon, group_intro and admin_phone.
 */
package com.easemob.easeui.Bean;

import java.util.List;

public class GrounpInforBean {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One group record; all five values are strings, including id, so ids compare as text rather
     * than numbers.
     */
    public static class DataBean {
        private String id;
        private String group_name;
        private String group_icon;
        private String group_intro;
        private String admin_phone;

        public String getId() {
            return id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getGroup_icon() {
            return group_icon;
        }

        public String getGroup_intro() {
            return group_intro;
        }

        public String getAdmin_phone() {
            return admin_phone;
        }
    }
}
