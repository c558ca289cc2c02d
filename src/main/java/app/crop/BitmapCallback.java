/*
 * Callback that receives a decoded bitmap with its EXIF info, source URI and optional output
 * directory, or an exception.
 */
package app.crop;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface BitmapCallback {

    void onBitmapReady(@NonNull Bitmap bitmap, @NonNull com.yalantis.ucrop.model.ExifInfo resultBean,
                       @NonNull String srcUri, @Nullable String outputDir);

    void onError(@NonNull Exception t);
}
