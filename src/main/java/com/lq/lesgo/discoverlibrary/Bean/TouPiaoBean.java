package com.lq.lesgo.discoverlibrary.Bean;

import com.easemob.easeui.Bean.UpdataInfoBean;

// Same response as com.easemob.easeui.Bean.UpdataInfoBean: {"status":int}.
public class TouPiaoBean extends UpdataInfoBean {
}
