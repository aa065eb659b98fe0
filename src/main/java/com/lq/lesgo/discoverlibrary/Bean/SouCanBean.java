package com.lq.lesgo.discoverlibrary.Bean;

// Same response as FaQiDatingBean: {"status":String,"info":String}.
public class SouCanBean extends FaQiDatingBean {
}
