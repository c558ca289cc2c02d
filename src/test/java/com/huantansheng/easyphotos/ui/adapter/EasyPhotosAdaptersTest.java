/*
 * Binds EasyPhotos' two list adapters under Robolectric and clicks their items.
 * PuzzleSelectorPreviewAdapter gets a picture, a GIF and a video, each a small PNG written to the
 * cache directory. It must show the right badge and report each delete click's position.
 * TextStickerAdapter must list two fixed entries ahead of StickerModel's stickers and hand each
 * entry's value to its listener.
 */
package com.huantansheng.easyphotos.ui.adapter;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.models.sticker.StickerModel;
import com.huantansheng.easyphotos.models.sticker.entity.TextStickerData;
import com.huantansheng.easyphotos.setting.Setting;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EasyPhotosAdaptersTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final FrameLayout parent = new FrameLayout(context);

  /**
   * Writes a 4 by 3 PNG whatever the extension in name and returns its path; the bind check reads
   * the height of 3 back from the drawable.
   */
  private String picture(String name) throws Exception {
    File f = new File(context.getCacheDir(), name);
    try (FileOutputStream out = new FileOutputStream(f)) {
      Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return f.getPath();
  }

  @Test
  public void previewBindsPictureGifAndVideo_deleteClickGivesPosition() throws Exception {
    Setting.showGif = true;
    Setting.showVideo = true;
    ArrayList<Photo> photos = new ArrayList<>(Arrays.asList(
        new Photo(picture("a.png"), "image/png", 0),
        new Photo(picture("b.gif"), "image/gif", 0),
        new Photo(picture("c.png"), "video/mp4", 65_000)));
    List<Integer> deleted = new ArrayList<>();
    PuzzleSelectorPreviewAdapter adapter = new PuzzleSelectorPreviewAdapter(context, photos, deleted::add);
    assertEquals(3, adapter.getItemCount());

    // No badge for a still picture, GIF for the GIF, and the video's 65,000 ms shown as minutes
    // and seconds, 01:05.
    String[] badges = {null, "GIF", "01:05"};
    for (int i = 0; i < 3; i++) {
      PuzzleSelectorPreviewAdapter.PreviewViewHolder holder = (PuzzleSelectorPreviewAdapter.PreviewViewHolder) adapter.onCreateViewHolder(parent, 0);
      adapter.onBindViewHolder(holder, i);
      assertEquals(3, holder.photoView.getDrawable().getIntrinsicHeight());
      assertEquals(badges[i] == null ? View.GONE : View.VISIBLE, holder.typeView.getVisibility());
      if (badges[i] != null) assertEquals(badges[i], holder.typeView.getText().toString());
      holder.deleteView.performClick();
    }
    assertEquals(Arrays.asList(0, 1, 2), deleted);
  }

  @Test
  public void stickerListHasTwoFixedEntriesThenTheStickers() {
    // textDataList is static, so it is cleared to make the count exactly two fixed entries plus
    // this one sticker.
    StickerModel.textDataList.clear();
    StickerModel.textDataList.add(new TextStickerData("Hello", "hello!"));
    List<String> chosen = new ArrayList<>();
    TextStickerAdapter adapter = new TextStickerAdapter(context, chosen::add);
    assertEquals(3, adapter.getItemCount());

    String[] names = {"提示", "日期", "Hello"};
    for (int i = 0; i < 3; i++) {
      TextStickerAdapter.TextViewHolder holder = adapter.onCreateViewHolder(parent, 0);
      adapter.onBindViewHolder(holder, i);
      assertEquals(names[i], holder.textView.getText().toString());
      holder.itemView.performClick();
    }
    // The first fixed entry passes a hint text and the date entry passes -1; the sticker passes
    // its value, not its name.
    assertEquals(Arrays.asList("双击编辑文字", "-1", "hello!"), chosen);
  }
}
