// Stand-in for the Umeng share SDK's WeChat mini-program card (com.umeng.socialize), not served.
package com.umeng.socialize.media

class UMMin(val url: String) {
    var title = ""
    var description = ""
    var path = ""
    var userName = ""
}
