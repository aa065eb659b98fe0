/*
 * Pairs an image path with a nickname. Both fields are public, so callers may set them directly or
 * through the setters.
 */
package com.easemob.easeui.Bean;

public class IconListBean {
    public String path;//路径
    public String nc;//昵称
    public IconListBean(String path, String nc) {
        this.path = path;
        this.nc = nc;
    }
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public String getNc() {
        return nc;
    }
    public void setNc(String nc) {
        this.nc = nc;
    }

}
