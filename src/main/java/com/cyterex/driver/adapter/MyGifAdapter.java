/*
 * Lists gift records in a RecyclerView. Each row shows a Glide-loaded image, the prize name, a
 * shipping status label, the delivery time, and the start and end addresses of the linked order.
 * The adapter keeps the caller's list object: add appends a page of records and refresh replaces
 * all of them. Both change that same list in place and then notify the RecyclerView. A tap on a
 * row goes to the listener set via setOnItemClickListener, with the position from bind time.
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
import com.cyterex.driver.bean.MyGiftListBean;

import java.util.List;

public class MyGifAdapter extends RecyclerView.Adapter<MyGifAdapter.MyViewHolder> {
    private Context context;
    private List<MyGiftListBean.BodyBean.ListBean> list;

    public MyGifAdapter(Context context, List<MyGiftListBean.BodyBean.ListBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the RecyclerView does not resolve the root layout
        // parameters from item_gift.
        View view = View.inflate(parent.getContext(), R.layout.item_gift, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The image address is a fixed host prefix joined directly to the relative path from
        // getPic, so that path must supply its own leading separator.
        Glide.with(context).load("http://www.cargo-portal.example" + list.get(position).getPic()).into(holder.ivGiftImage);
        holder.tvGiftName.setText(list.get(position).getPrize());
        // Status "1" shows as not shipped ("未发货"). Every other value, including unknown ones,
        // shows as shipped ("已发货").
        if (list.get(position).getShippingStatus().equals("1")) {
            holder.tvGiftProductStatus.setText("未发货");
        } else {
            holder.tvGiftProductStatus.setText("已发货");
        }
        // These labels mean "Shipping time:" and "Associated order:". For example, start A and end
        // B give "关联订单：A-B".
        holder.tvDeliveryTime.setText("发货时间：" + list.get(position).getDeliveryTime());
        holder.tvAssociatedOrderLocation.setText("关联订单：" + list.get(position).getStartAddress() + "-" + list.get(position).getEndAddress());
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout content;
        private AppCompatImageView ivGiftImage;
        private AppCompatTextView tvGiftName;
        private AppCompatTextView tvGiftProductStatus;
        private AppCompatTextView tvDeliveryTime;
        private AppCompatTextView tvAssociatedOrderLocation;

        public MyViewHolder(View itemView) {
            super(itemView);

            content = itemView.findViewById(R.id.content);
            ivGiftImage = itemView.findViewById(R.id.iv_gift_image);
            tvGiftName = itemView.findViewById(R.id.tv_gift_name);
            tvDeliveryTime = itemView.findViewById(R.id.tv_delivery_time);
            tvAssociatedOrderLocation = itemView.findViewById(R.id.tv_associated_order_location);
            tvGiftProductStatus = itemView.findViewById(R.id.tv_gift_product_status);
        }
    }

    private ItemClickListener mItemClickListener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    //添加数据的刷新
    public void add(List<MyGiftListBean.BodyBean.ListBean> listBeans) {
        int sizeInitial = list.size();//原长度，要插入的开始位置
        // For example, with 10 rows and 5 new records, the records land at positions 10 to 14 and
        // notifyItemRangeInserted(10, 5) redraws only those positions.
        list.addAll(sizeInitial, listBeans);
        notifyItemRangeInserted(sizeInitial, listBeans.size());//在新增的位置上刷新
    }

    //全部刷新
    public void refresh(List<MyGiftListBean.BodyBean.ListBean> list) {
        // The parameter shadows the field: this.list is the list on screen and list is the new
        // data. The list is emptied in place rather than reassigned, so the adapter keeps the same
        // list object.
        this.list.removeAll(this.list);
        this.list.addAll(list);
        // A full refresh is used because any row may have changed.
        notifyDataSetChanged();
    }
}
