/*
 * Holds a single code string, read only through its getter.
 */
package com.lq.lesgo.lesgo.Bean;

public class CodeBean {
    private String code;

    public String getCode() {
        return code;
    }
}
