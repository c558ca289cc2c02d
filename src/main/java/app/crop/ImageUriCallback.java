/*
 * Callback that receives a result URI with offsets and image size, or the failure.
 */
package app.crop;

import android.net.Uri;

import androidx.annotation.NonNull;

public interface ImageUriCallback {
  void onUriReady(
      @NonNull Uri uri, int offsetX, int offsetY, int imageWidth, int imageHeight);

  void onFailure(@NonNull Throwable t);
}
