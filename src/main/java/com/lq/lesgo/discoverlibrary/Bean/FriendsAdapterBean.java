/*
 * Feed reply made of an int status and a list of items. Each item has an article id, poster phone,
 * title, a list of pic strings, input time, a praise list and a res list. Its nested PraiseBean
 * adds a name to the easeui praise record. Its nested ResBean only re-exports the discoverlibrary
 * ResBean.
 */
package com.lq.lesgo.discoverlibrary.Bean;

import com.easemob.easeui.Bean.FriendsInforBean;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapterBean {
    private int status;
    private List<FriendsAdapterItemBean> data;

    public int getStatus() {
        return status;
    }

    public List<FriendsAdapterItemBean> getData() {
        return data;
    }

    public static class FriendsAdapterItemBean {
        private String article_id;
        private String phone;
        private String title;
        private List<String> pic;
        private String input_time;
        private List<PraiseBean> praise;
        /**
         * res uses the top-level discoverlibrary ResBean, not the nested class below, so it is
         * filled with that type.
         */
        private ArrayList<com.lq.lesgo.discoverlibrary.Bean.ResBean> res;

        public String getArticle_id() {
            return article_id;
        }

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

        /**
         * praise is the only list here that can be replaced after parsing.
         */
        public void setPraise(List<PraiseBean> praise) {
            this.praise = praise;
        }

        public ArrayList<com.lq.lesgo.discoverlibrary.Bean.ResBean> getRes() {
            return res;
        }

        public static class PraiseBean extends FriendsInforBean.DataBean.PraiseBean {
            /**
             * name is added on top of the inherited praise fields and can be set after parsing.
             */
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        // Same comment record as com.lq.lesgo.discoverlibrary.Bean.ResBean.
        public static class ResBean extends com.lq.lesgo.discoverlibrary.Bean.ResBean {
        }
    }
}
