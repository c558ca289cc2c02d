// Stand-in for EasyPhotos' Photo (EasyPhotos is not served): the members PuzzleSelectorPreviewAdapter reads.
package com.huantansheng.easyphotos.models.album.entity;

public class Photo {
    public String path;
    public String type;
    public long duration;

    public Photo(String path, String type, long duration) {
        this.path = path;
        this.type = type;
        this.duration = duration;
    }

    public String getAvailablePath() {
        return path;
    }
}
