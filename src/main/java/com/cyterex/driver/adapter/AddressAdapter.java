/*
 * Shows a list of address strings, one text row each, and reports taps on a row to a listener. The
 * host builds the adapter with a context and the list, then registers an ItemClickListener through
 * setOnItemClickListener. onBindViewHolder puts list.get(position) into the row's text view and
 * wires the row layout's click to that listener with the bound position.
 */
package com.cyterex.driver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyterex.driver.R;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
    private Context context;
    private List<String> list;

    public AddressAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the row with the constructor's context and no parent view.
        View view = View.inflate(context, R.layout.item_address, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.startoff.setText(list.get(position));
        // The lambda keeps the position as it was when the row was bound, and the listener is
        // called without a null check, so setOnItemClickListener must be called before any row can
        // be tapped.
        holder.rlStartoff.setOnClickListener(v -> {
            itemClickListener.onItemClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlStartoff;
        private TextView startoff;
        private ImageView startoffDel;

        public ViewHolder(View itemView) {
            super(itemView);
            rlStartoff = (RelativeLayout) itemView.findViewById(R.id.rl_startoff);
            startoff = (TextView) itemView.findViewById(R.id.startoff);
            startoffDel = (ImageView) itemView.findViewById(R.id.startoff_del);
        }
    }


    public interface ItemClickListener {
        void onItemClick(int position);

    }

    private ItemClickListener itemClickListener;

    //设置监听
    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
