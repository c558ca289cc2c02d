// Stand-in for the Umeng share SDK's WeChat callback screen (com.umeng.socialize), which is not
// served: WeChat is not on this host, so it has no result to take and closes at once.
package com.umeng.socialize.weixin.view

import android.app.Activity
import android.os.Bundle

open class WXCallbackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
