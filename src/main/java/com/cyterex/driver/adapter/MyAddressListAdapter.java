/*
 * Shows a list of address entries in a RecyclerView, one row per entry with the recipient name,
 * region and location text. The adapter keeps the caller's list by reference, so the caller must
 * notify the adapter after changing that list. A tap on a row's change icon goes to the listener
 * set through setOnItemClickListener, with that row's position. The listener has to be set before
 * any row is tapped.
 */
package com.cyterex.driver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyterex.driver.R;
import com.cyterex.driver.bean.DriverAddressListBean;

import java.util.List;

public class MyAddressListAdapter extends RecyclerView.Adapter<MyAddressListAdapter.ViewHolder> {

    private List<DriverAddressListBean.BodyBean.ListBean> list;
    private MyAddressListAdapter mHelpCenterListAdapter;
    private Context context;

    public MyAddressListAdapter(Context context,List<DriverAddressListBean.BodyBean.ListBean> list) {
        this.list = list;
        this.context = context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the RecyclerView does not resolve the root layout
        // parameters from the item XML.
        View view = View.inflate(parent.getContext(),R.layout.activity_my_address_item,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The getters are read from the entry at this position on every bind, so rebinding after a
        // data change shows current values.
        holder.actvAddressRecipientName.setText(list.get(position).getConsignee());
        holder.actvAddressRecipientProvinceCityDistrict.setText(list.get(position).getRegion());
        holder.actvAddressRecipientAddress.setText(list.get(position).getLocation());
        // Holders are reused, so each bind attaches a fresh listener that replaces the one from
        // the holder's previous row. The position captured is the one at bind time.
        holder.aivChangeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView actvAddressRecipientName;
        private AppCompatTextView actvAddressRecipientProvinceCityDistrict;
        private TextView actvAddressRecipientAddress;
        private AppCompatImageView aivChangeAddress;

        public ViewHolder(View itemView) {
            super(itemView);

            actvAddressRecipientName = itemView.findViewById(R.id.actv_address_recipient_name);
            actvAddressRecipientProvinceCityDistrict = itemView.findViewById(R.id.actv_address_recipient_province_city_district);
            actvAddressRecipientAddress = itemView.findViewById(R.id.actv_address_recipient_address);
            aivChangeAddress = itemView.findViewById(R.id.aiv_change_address);
        }
    }

    /**
     * This listener is shared by all rows. It is read when a tap happens, not when the row is
     * bound, so a listener set after binding still receives taps.
     */
    private ItemClickListener mItemClickListener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}
