/*
 * Maps a response with a string status, an info message and one nested data object. The nested
 * record carries its own status plus name, num and info strings, all exposed only through getters.
 */
package com.easemob.easeui.Bean;

public class CardBean {
    private String status;
    private String info;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String status;
        private String name;
        private String num;
        private String info;

        public String getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public String getInfo() {
            return info;
        }
    }
}
