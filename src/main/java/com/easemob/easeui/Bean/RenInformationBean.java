/*
 * Maps a personal-profile response: an int status and a list of profile records made of strings
 * such as phone, nc, tx and age. group_item_adapter treats status 1 as success, reads only the
 * first record, shows nc as the display name when non-empty and loads tx as the avatar.
 * FriendsBean.DataBean extends this record type, so any field added here also appears in friend
 * entries.
 */
package com.easemob.easeui.Bean;

import java.util.List;

public class RenInformationBean {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String phone;
        private String les;
        /**
         * Display name in group_item_adapter, used only when non-null and non-empty; otherwise the
         * row keeps showing the phone.
         */
        private String nc;
        /**
         * Passed as the image source to AsyncImageLoader.loadBitmap for avatars in member and
         * praise rows.
         */
        private String tx;
        private String xb;
        private String age;
        private String gqian;
        private String diqu;
        private String name;
        private String invite_code;
        private String identity_name;
        private String identity_level;
        private String vip_name;
        private String vip_level;

        public String getPhone() {
            return phone;
        }

        public String getLes() {
            return les;
        }

        public String getNc() {
            return nc;
        }

        public String getTx() {
            return tx;
        }

        public String getXb() {
            return xb;
        }

        public String getAge() {
            return age;
        }

        public String getGqian() {
            return gqian;
        }

        public String getDiqu() {
            return diqu;
        }

        public String getName() {
            return name;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public String getIdentity_name() {
            return identity_name;
        }

        public String getIdentity_level() {
            return identity_level;
        }

        public String getVip_name() {
            return vip_name;
        }

        public String getVip_level() {
            return vip_level;
        }
    }
}
