package com.easemob.easeui.Bean;

// Same response as CardBean (the ID-card query, Api/User/getCardStatus).
public class QuerySfzBean extends CardBean {
}
