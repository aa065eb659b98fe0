/*
 * Read-only model of a list of entries, each holding three strings: phone, intodate and dis. No
 * setters exist, so an absent list makes getList return null.
 */
package com.lq.lesgo.discoverlibrary.Bean;

import java.util.List;

public class NearPeopleBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String phone;
        private String intodate;
        private String dis;

        public String getPhone() {
            return phone;
        }

        public String getIntodate() {
            return intodate;
        }

        public String getDis() {
            return dis;
        }
    }
}
