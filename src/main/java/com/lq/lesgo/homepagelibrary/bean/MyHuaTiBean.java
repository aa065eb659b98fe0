package com.lq.lesgo.homepagelibrary.bean;

// The topic list of com.lq.lesgo.discoverlibrary.Bean.SheQuBean plus a status (Community/getMySubject).
public class MyHuaTiBean extends com.lq.lesgo.discoverlibrary.Bean.SheQuBean {
    private String status;

    public String getStatus() {
        return status;
    }
}
