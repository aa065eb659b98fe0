/*
 * Holds an int status and one pic string, both read-only through getters.
 */
package com.easemob.easeui.Bean;

public class Friends_Head_TopBean {
    private int status;
    private String pic;

    public int getStatus() {
        return status;
    }

    public String getPic() {
        return pic;
    }
}
