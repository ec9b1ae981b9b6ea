/*
 * Renders gift tiers, where each outer row shows a deposit price range as a title and, below it, a
 * two-column grid of the gifts for that range. onBindViewHolder builds the title from the range's
 * min and max and gives the row's nested RecyclerView a fresh ShowGiftDisplayListAdapter over that
 * range's gift list.
 */
package com.cyterex.driver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyterex.driver.R;
import com.cyterex.driver.bean.QueryAllgiftpriceRangesAndTheirCorrespondingGiftsBean;

import java.util.List;

public class GiftDisplayListAdapter extends RecyclerView.Adapter<GiftDisplayListAdapter.ViewHolder> {

    private Context context;
    private List<QueryAllgiftpriceRangesAndTheirCorrespondingGiftsBean.BodyBean.ListBeanX>list;
    private ShowGiftDisplayListAdapter showGiftDisplayListAdapter;

    public GiftDisplayListAdapter(Context context, List<QueryAllgiftpriceRangesAndTheirCorrespondingGiftsBean.BodyBean.ListBeanX> list) {
        this.list = list;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_gift_display_list, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The title reads "pay min-max yuan deposit to receive the following gifts"; for min 100
        // and max 500 it becomes 支付100-500元定金可领取以下礼品.
        holder.tvGiftDisplayListTitle.setText("支付"+list.get(position).getMin()+"-"+list.get(position).getMax()+"元定金可领取以下礼品");
        // A new inner adapter and layout manager are made on every bind, so a recycled row never
        // keeps the previous range's gifts; the field only holds the one bound most recently.
        showGiftDisplayListAdapter=new ShowGiftDisplayListAdapter(context,list.get(position).getList());
        holder.rvShowGift.setLayoutManager(new GridLayoutManager(context,2, GridLayoutManager.VERTICAL,false));
        holder.rvShowGift.setAdapter(showGiftDisplayListAdapter);

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing on size().
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView rvShowGift;
        private TextView tvGiftDisplayListTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            rvShowGift = (RecyclerView) itemView.findViewById(R.id.rv_show_gift);
            tvGiftDisplayListTitle = (TextView) itemView.findViewById(R.id.tv_gift_display_list_title);
        }
    }
}
