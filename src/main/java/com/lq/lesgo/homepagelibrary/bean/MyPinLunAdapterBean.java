/*
 * Gathers the values for one row of a comment list: six strings and the replies themselves. The
 * reply list has the CommentBean element type that HuiFuAdapter takes. It is stored as passed
 * rather than copied, so later changes to the caller's list show through.
 */
package com.lq.lesgo.homepagelibrary.bean;

import java.util.ArrayList;

public class MyPinLunAdapterBean {
    private String name;
    private String icon;
    private String pid;
    private String tid_name;
    private String pid_name;
    private String count;
    private ArrayList<MyPinLunBean.DataBean.CommentBean> list;

    public MyPinLunAdapterBean(String name, String icon, String pid, String tid_name, String pid_name, String count,
                               ArrayList<MyPinLunBean.DataBean.CommentBean> list) {
        this.name = name;
        this.icon = icon;
        this.pid = pid;
        this.tid_name = tid_name;
        this.pid_name = pid_name;
        this.count = count;
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPid() {
        return pid;
    }

    public String getTid_name() {
        return tid_name;
    }

    public String getPid_name() {
        return pid_name;
    }

    public String getCount() {
        return count;
    }

    public ArrayList<MyPinLunBean.DataBean.CommentBean> getList() {
        return list;
    }
}
