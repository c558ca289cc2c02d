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

/**
 * The list always starts with two fixed entries, the hint and the date, followed by the text
 * stickers from StickerModel.
 */
public class q_2 extends RecyclerView.Adapter<q_2.c_2> {

    private List<TextStickerData> stickers;
    private b_2 listener;

    public q_2(Context context, b_2 listener){
        this.listener = listener;
        stickers = new ArrayList<>();
        // Index 0 holds the hint entry, whose value is the hint text itself.
        stickers.add(0, new TextStickerData(context.getString(R.string.text_sticker_hint_name_easy_photos), context.getString(R.string.text_sticker_hint_easy_photos)));
        // The date entry passes the literal "-1" to the listener, not a text.
        stickers.add(new TextStickerData(context.getString(R.string.text_sticker_date_easy_photos), "-1"));
        // addAll copies the current contents, so later changes to textDataList do not show here.
        stickers.addAll(StickerModel.textDataList);
    }

    @Override
    public q_2.c_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_sticker_easy_photos, parent, false);
        return new q_2.c_2(view);
    }

    @Override
    public void onBindViewHolder(q_2.c_2 holder, int position) {
        final TextStickerData data = stickers.get(position);
        holder.textView.setText(data.stickerName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, clicks do nothing.
                if (listener != null) {
                    listener.onStickerSelected(data.stickerValue);
                    // Every row is rebound after a selection.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return stickers == null ? 0 : stickers.size();
    }

    public static class c_2 extends RecyclerView.ViewHolder {
        TextView textView;

        public c_2(View itemView) {
            super(itemView);
            // R.id.puzzle is the view that shows the sticker name.
            textView = (TextView) itemView.findViewById(R.id.puzzle);
        }
    }

    public interface b_2 {
        void onStickerSelected(String value);
    }
}
