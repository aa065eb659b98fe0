package com.easemob.easeui.Bean;

// Same response as UpdataInfoBean: {"status":int}.
public class UpdateGrounpInforBean extends UpdataInfoBean {
}
