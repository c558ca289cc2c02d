// Stand-in for EasyPhotos' Setting (EasyPhotos is not served): the switches and engine PuzzleSelectorPreviewAdapter uses.
package com.huantansheng.easyphotos.setting;

import com.huantansheng.easyphotos.engine.ImageEngine;

public class Setting {
    public static boolean showGif = false;
    public static boolean showVideo = false;
    public static ImageEngine imageEngine = new ImageEngine();

    /** Whether videos are shown. */
    public static boolean isShowVideo() {
        return showVideo;
    }
}
