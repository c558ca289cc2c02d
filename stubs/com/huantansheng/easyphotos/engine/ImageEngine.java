// Stand-in for EasyPhotos' image engine (EasyPhotos is not served): puts the picture read from
// the path into the ImageView. A GIF shows its first frame.
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class ImageEngine {

    public void loadImage(Context context, String path, ImageView imageView) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    public void loadGif(Context context, String path, ImageView imageView) {
        loadImage(context, path, imageView);
    }
}
