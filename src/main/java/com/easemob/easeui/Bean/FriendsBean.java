package com.easemob.easeui.Bean;

import java.util.List;

public class FriendsBean {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    // The friend's profile (as in RenInformationBean) plus my remark for the friend.
    public static class DataBean extends RenInformationBean.DataBean {
        private String remarks;

        public String getRemarks() {
            return remarks;
        }
    }
}
