/*
 * Extends BaseBean with two string properties, alipay_url and order_info, each with a getter and
 * setter; no constructor is declared, so both start null until set.
 */
package com.lq.lesgo.discoverlibrary.Bean;

import com.easemob.easeui.tools.BaseBean;

public class PayBean extends BaseBean {
   private String alipay_url;
    private String order_info;

    public String getAlipay_url() {
        return alipay_url;
    }

    public void setAlipay_url(String alipay_url) {
        this.alipay_url = alipay_url;
    }

    public String getOrder_info() {
        return order_info;
    }

    public void setOrder_info(String order_info) {
        this.order_info = order_info;
    }
}
