/*
 * Lets WeChat callbacks reach the app; WXCallbackActivity does all handling.
 */
package com.lq.lesgo.sharelibrary.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
