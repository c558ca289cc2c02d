/*
 * Binds each Photo from a list the caller supplies to a row. The row's loader and badge are chosen
 * from the photo's path, its type and the Setting flags: a GIF, a video with its duration, or a
 * plain image. The delete button reports the row's position to the OnItemClickListener, which
 * decides what to do with it.
 */
package com.huantansheng.easyphotos.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.R;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.setting.Setting;

import java.util.ArrayList;

import utils.TimeUtils;

/**
 * Shows the chosen photos as a list; each row has a thumbnail, a type badge and a delete button.
 * Every holder it creates is a PreviewViewHolder, so the casts below hold.
 */
public class PuzzleSelectorPreviewAdapter extends RecyclerView.Adapter{

    /**
     * This is the caller's list itself, not a copy, so the caller must notify this adapter after
     * changing it.
     */
    private final ArrayList<Photo> photos;
    private final OnItemClickListener clickListener;
    private final LayoutInflater inflater;

    public PuzzleSelectorPreviewAdapter(Context context,
                                ArrayList<Photo> photos,
                                OnItemClickListener clickListener) {
        this.photos = photos;
        this.clickListener = clickListener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PreviewViewHolder(inflater.inflate(
                R.layout.item_puzzle_selector_preview_easy_photos, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Photo photo = photos.get(position);
        String path = photo.getAvailablePath();
        String type = photo.type;
        long duration = photo.duration;
        // A path or a type ending in gif counts as a GIF, for example type image/gif. With
        // Setting.showGif false, such a photo fails the video test as well, so it falls through to
        // the plain image branch with the badge hidden.
        boolean isGif = path.endsWith("gif") || type.endsWith("gif");
        if (Setting.showGif && isGif) {
            Setting.imageEngine.loadGif(((PreviewViewHolder) viewHolder).photoView.getContext(), path, ((PreviewViewHolder) viewHolder).photoView);
            ((PreviewViewHolder) viewHolder).typeView.setText(R.string.gif_easy_photos);
            ((PreviewViewHolder) viewHolder).typeView.setVisibility(View.VISIBLE);
        } else if (Setting.isShowVideo() && type.contains("video")) {
            // The video branch runs only when Setting.isShowVideo() returns true; the badge then
            // shows the formatted duration.
            Setting.imageEngine.loadImage(((PreviewViewHolder) viewHolder).photoView.getContext(), path, ((PreviewViewHolder) viewHolder).photoView);
            ((PreviewViewHolder) viewHolder).typeView.setText(TimeUtils.formatDuration(duration));
            ((PreviewViewHolder) viewHolder).typeView.setVisibility(View.VISIBLE);
        } else {
            // Holders are reused, so each branch sets the badge's visibility itself; hiding it
            // here clears a badge left over from a GIF or video row.
            Setting.imageEngine.loadImage(((PreviewViewHolder)viewHolder).photoView.getContext(), path, ((PreviewViewHolder)viewHolder).photoView);
            ((PreviewViewHolder) viewHolder).typeView.setVisibility(View.GONE);
        }
        ((PreviewViewHolder)viewHolder).deleteView.setOnClickListener(v -> handleItemClick(position, v));
    }

    private void handleItemClick(int position,View v) {
        // The clicked view is not passed on; only the position reaches the listener.
        clickListener.onItemClick(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return photos == null ? 0 : photos.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Finds the three views in the row layout once, so binding does no lookups.
     */
    public static class PreviewViewHolder extends RecyclerView.ViewHolder {

        ImageView photoView;

        ImageView deleteView;

        TextView typeView;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_photo);
            deleteView = itemView.findViewById(R.id.iv_delete);
            typeView = itemView.findViewById(R.id.tv_type);
        }
    }
}
