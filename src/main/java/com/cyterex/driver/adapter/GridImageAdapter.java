/*
 * Feeds a picture grid from a list of picked media, drawing each picture from its compressed path
 * and adding one extra add cell at the end while fewer than selectMax are picked. Tapping the add
 * cell calls the listener given to the constructor, and picture cells have no click action.
 * setList and setSelectMax only store their values; the caller must notify the adapter afterwards
 * for the grid to redraw.
 */
package com.cyterex.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyterex.driver.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Picked feedback pictures, followed by an "add" cell while fewer than selectMax are picked. The add cell asks the screen to open the picture picker.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    private Context context;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * The cap on picked pictures; with 9 the add cell disappears once 9 are picked.
     */
    private int selectMax = 9;
    private onAddPicClickListener mOnAddPicClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * The list is stored by reference and must not be null, because getItemCount reads its size.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, 3 pictures give 4 cells, and the cell at position 3 is the add cell; 9
        // pictures give 9 cells and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (position == list.size()) {
            // 添加图片
            Glide.with(context).clear(holder.fiv);
            holder.fiv.setScaleType(ImageView.ScaleType.CENTER);
            holder.fiv.setImageResource(android.R.drawable.ic_input_add);
            holder.fiv.setOnClickListener(v -> mOnAddPicClickListener.onAddPicClick());
        } else {
            holder.fiv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(list.get(position).getCompressPath()).into(holder.fiv);
            // The listener is removed because a recycled holder may have been an add cell earlier
            // and would otherwise still open the picker.
            holder.fiv.setOnClickListener(null);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView fiv;

        ViewHolder(View view) {
            super(view);
            fiv = view.findViewById(R.id.fiv);
        }
    }
}
