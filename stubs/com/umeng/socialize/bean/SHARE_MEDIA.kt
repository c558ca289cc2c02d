// Stand-in for the Umeng share SDK's platform enum (com.umeng.socialize), which is not served.
package com.umeng.socialize.bean

enum class SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
