/*
 * Displays gifts in a RecyclerView for viewing only: each row gets a Glide-loaded image and the
 * prize name, and the receive label is hidden. The adapter sets no click listener and has no
 * listener setter, so rows report no taps. The list is kept by reference as passed in.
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
import com.cyterex.driver.bean.QueryAllgiftpriceRangesAndTheirCorrespondingGiftsBean;

import java.util.List;

public class ShowGiftDisplayListAdapter extends RecyclerView.Adapter<ShowGiftDisplayListAdapter.ViewHolder> {

    /**
     * The list can be null, in which case getItemCount reports zero rows.
     */
    private List<QueryAllgiftpriceRangesAndTheirCorrespondingGiftsBean.BodyBean.ListBeanX.ListBean> list;
    private Context context;

    public ShowGiftDisplayListAdapter(Context context,List<QueryAllgiftpriceRangesAndTheirCorrespondingGiftsBean.BodyBean.ListBeanX.ListBean> list) {
        this.list = list;
        this.context = context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the RecyclerView does not resolve the root layout
        // parameters of item_receive_gifts1.
        View view = View.inflate(parent.getContext(),R.layout.item_receive_gifts1,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The image address is a fixed host prefix joined directly to the relative path from
        // getPic.
        Glide.with(context).load("http://www.cargo-portal.example" + list.get(position).getPic()).into(holder.ivGiftImage);
        holder.tvGiftName.setText(list.get(position).getPrize());
        // The receive label in the shared row layout is hidden on every bind. Because it is never
        // made visible here, reused holders keep it hidden.
        holder.tvGiftReceive.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout content;
        private AppCompatImageView ivGiftImage;
        private AppCompatTextView tvGiftName;
        private AppCompatTextView tvGiftReceive;

        public ViewHolder(View itemView) {
            super(itemView);

            content = itemView.findViewById(R.id.content);
            ivGiftImage = itemView.findViewById(R.id.iv_gift_image);
            tvGiftName = itemView.findViewById(R.id.tv_gift_name);
            tvGiftReceive = itemView.findViewById(R.id.tv_gift_receive);
        }
    }
}
