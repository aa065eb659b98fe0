package com.lq.lesgo.discoverlibrary.Bean;

// Same response as IntoCampaginBean: {"data":{"list":[activity]}} (PastActivity/activityList).
public class OlaCampaginBean extends IntoCampaginBean {
}
