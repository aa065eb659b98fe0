/*
 * Immutable name, icon and id of one group; GroupItemAdapter shows the name and passes the icon to
 * its image loader.
 */
package com.easemob.easeui.Bean;

public class GroupBean {
    private String name;
    private String icon;
    private String id;

    public GroupBean(String name, String icon, String id) {
        this.name = name;
        this.icon = icon;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }
}
