package com.lq.lesgo.homepagelibrary.bean;

import com.lq.lesgo.discoverlibrary.Bean.IntoCampaginBean;

// Same response as com.lq.lesgo.discoverlibrary.Bean.IntoCampaginBean: {"data":{"list":[activity]}} (Collection/collectionlist).
public class HuoDongListBean extends IntoCampaginBean {
}
