/*
 * Entry activity that takes all of its behaviour from the Umeng WeChat callback activity.
 */
package com.dalterio.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity() {

}
