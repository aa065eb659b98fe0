package com.lq.lesgo.discoverlibrary.Bean;

import com.easemob.easeui.Bean.FriendsInforBean;

// Same comment record as FriendsInforBean.DataBean.ResBean (res[] of grdtcx.php and grdtcx_detail.php).
public class ResBean extends FriendsInforBean.DataBean.ResBean {
}
