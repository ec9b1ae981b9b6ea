/*
 * Displays selectable gifts in a RecyclerView. Each row shows a Glide-loaded image and the prize
 * name. A tap on a row is reported by position to the listener registered through
 * setOnItemClickListener. The constructor replaces the field's initial empty list with the
 * caller's list, so the adapter shares that list with the caller. That list must be non-null,
 * because getItemCount reads its size directly.
 */
package com.cyterex.driver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyterex.driver.R;
import com.cyterex.driver.bean.OrderAmountSelectGiftListBean;

import java.util.ArrayList;
import java.util.List;

public class ReceiveGiftsAdapter extends RecyclerView.Adapter<ReceiveGiftsAdapter.MyViewHolder> {
    /**
     * The constructor always overwrites this initial empty list with its argument.
     */
    private List<OrderAmountSelectGiftListBean.BodyBean.ListBean> list = new ArrayList<>();
    private Context context;

    public ReceiveGiftsAdapter(Context context, List<OrderAmountSelectGiftListBean.BodyBean.ListBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the RecyclerView does not resolve the root layout
        // parameters of item_receive_gifts.
        View view = View.inflate(parent.getContext(), R.layout.item_receive_gifts, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The image address is a fixed host prefix plus the relative path from getPic.
        Glide.with(context).load("http://www.cargo-portal.example" + list.get(position).getPic()).into(holder.ivGiftImage);
        holder.tvGiftName.setText(list.get(position).getPrize());
        // The whole row content takes the tap. The position passed is the one captured when the
        // row was bound. The listener field is read at tap time.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout content;
        private AppCompatImageView ivGiftImage;
        private AppCompatTextView tvGiftName;
        private AppCompatTextView tvGiftReceive;

        public MyViewHolder(View itemView) {
            super(itemView);

            content = itemView.findViewById(R.id.content);
            ivGiftImage = itemView.findViewById(R.id.iv_gift_image);
            tvGiftName = itemView.findViewById(R.id.tv_gift_name);
            tvGiftReceive = itemView.findViewById(R.id.tv_gift_receive);
        }
    }

    private ItemClickListener mItemClickListener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}
