/*
 * Shows a list of plain strings, one text row each. A tap on a row goes to the listener set
 * through setOnItemClickListener, with the position from bind time. The list is kept by reference,
 * so the caller's changes appear only after the caller notifies the adapter.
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

public class RecyclerShaiXuanAdapter extends RecyclerView.Adapter<RecyclerShaiXuanAdapter.MyViewHolder> {
    private Context context;
    private List<String> list;

    public RecyclerShaiXuanAdapter(Context context, List<String> list){
        this.context=context;
        this.list=list;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the constructor's context instead of the parent's, and with no
        // parent view, so the RecyclerView does not resolve the item root's XML layout parameters.
        return new MyViewHolder(View.inflate(context, R.layout.item_shaixuan,null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.text.setText(list.get(position));
        // The lambda captures this bind's position. Because the listener field is read when the
        // tap happens, a listener set after binding still receives the tap.
        holder.content.setOnClickListener(view -> {
            mItemClickListener.onItemClick(position);
        });
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout content;
        private TextView text;
        private ImageView del;

        public MyViewHolder(View itemView) {
            super(itemView);
            text=itemView.findViewById(R.id.text);
            del=itemView.findViewById(R.id.del);
            content=itemView.findViewById(R.id.content);
        }
    }
    /**
     * This single listener is shared by every row.
     */
    private RecyclerShaiXuanAdapter.ItemClickListener mItemClickListener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(RecyclerShaiXuanAdapter.ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}
