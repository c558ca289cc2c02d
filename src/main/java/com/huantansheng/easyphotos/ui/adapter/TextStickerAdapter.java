/*
 * Lists text stickers by name and, on a tap, hands that sticker's value to an
 * OnStickerSelectedListener. The list is fixed when the adapter is built: a hint entry, then a
 * date entry, then every entry of StickerModel.textDataList.
 */
package com.huantansheng.easyphotos.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.R;
import com.huantansheng.easyphotos.models.sticker.StickerModel;
import com.huantansheng.easyphotos.models.sticker.entity.TextStickerData;

import java.util.ArrayList;
import java.util.List;

public class TextStickerAdapter extends RecyclerView.Adapter<TextStickerAdapter.TextViewHolder> {

    private List<TextStickerData> stickers;
    private OnStickerSelectedListener listener;

    public TextStickerAdapter(Context context, OnStickerSelectedListener listener){
        this.listener = listener;
        stickers = new ArrayList<>();
        // On the empty list, adding at index 0 makes the hint entry first. The date entry then
        // goes in at index 1 with the value -1.
        stickers.add(0, new TextStickerData(context.getString(R.string.text_sticker_hint_name_easy_photos), context.getString(R.string.text_sticker_hint_easy_photos)));
        stickers.add(new TextStickerData(context.getString(R.string.text_sticker_date_easy_photos), "-1"));
        // Copies the shared entries at this moment, so entries added to StickerModel.textDataList
        // later do not appear.
        stickers.addAll(StickerModel.textDataList);
    }

    @Override
    public TextStickerAdapter.TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_sticker_easy_photos, parent, false);
        return new TextStickerAdapter.TextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TextStickerAdapter.TextViewHolder holder, int position) {
        final TextStickerData data = stickers.get(position);
        holder.textView.setText(data.stickerName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap does nothing. Otherwise the value is delivered first and
                // then every row is rebound.
                if (listener != null) {
                    listener.onStickerSelected(data.stickerValue);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers == null ? 0 : stickers.size();
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.puzzle);
        }
    }

    public interface OnStickerSelectedListener {
        void onStickerSelected(String value);
    }
}
