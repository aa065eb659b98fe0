/*
 * Reply holding a status and an info message, both as strings.
 */
package com.lq.lesgo.discoverlibrary.Bean;

public class FaQiDatingBean {
    private String status;
    private String info;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
