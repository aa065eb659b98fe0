package com.lq.lesgo.discoverlibrary.Bean;

// Same response as DatingSquareInterBean: {"status","data":{"list":[party]}} of the Party endpoints.
public class YiFaQiBean extends DatingSquareInterBean {
}
