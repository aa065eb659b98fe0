/*
 * Pairs a name, fixed at construction, with a state string that is public and can be reassigned
 * directly.
 */
package com.easemob.easeui.Bean;

public class SelectXiaoXiTongZhiBean {
    private String name;
    public String state;

    public SelectXiaoXiTongZhiBean(String name, String state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }
}
