// Stand-in for EasyPhotos' StickerModel (EasyPhotos is not served): the text stickers TextStickerAdapter lists.
package com.huantansheng.easyphotos.models.sticker;

import com.huantansheng.easyphotos.models.sticker.entity.TextStickerData;

import java.util.ArrayList;
import java.util.List;

public class StickerModel {
    public static final List<TextStickerData> textDataList = new ArrayList<>();
}
