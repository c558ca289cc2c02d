// Stand-in for the Umeng share SDK's ShareAction (com.umeng.socialize), which is not served and
// needs WeChat on a phone: it keeps each share it is given in `shared` and reports it done.
package com.umeng.socialize

import android.app.Activity
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMMin

class ShareAction(private val activity: Activity) {
    private var media: UMMin? = null
    private var platform: SHARE_MEDIA? = null
    private var listener: UMShareListener? = null

    companion object {
        /** Every share made so far, with its platform. */
        val shared: MutableList<Pair<SHARE_MEDIA, UMMin>> = java.util.Collections.synchronizedList(ArrayList())
    }

    fun withMedia(media: UMMin) = apply { this.media = media }
    fun setPlatform(platform: SHARE_MEDIA) = apply { this.platform = platform }
    fun setCallback(listener: UMShareListener) = apply { this.listener = listener }

    fun share() {
        val platform = platform ?: return
        listener?.onStart(platform)
        val media = media
        if (media == null) {
            listener?.onError(platform, IllegalStateException("nothing to share"))
            return
        }
        shared.add(platform to media)
        listener?.onResult(platform)
    }
}
