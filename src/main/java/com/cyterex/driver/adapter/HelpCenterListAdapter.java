/*
 * Lists help-center entries by title and reports which one was tapped. onBindViewHolder writes
 * each entry's title into its row and hooks the title layout's click to the ItemClickListener
 * given through setOnItemClickListener, passing the row position.
 */
package com.cyterex.driver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyterex.driver.R;
import com.cyterex.driver.bean.HelpCenterListBean;

import java.util.List;

public class HelpCenterListAdapter extends RecyclerView.Adapter<HelpCenterListAdapter.ViewHolder> {
    private HelpCenterListAdapter helpCenterListAdapter;
    private List<HelpCenterListBean.BodyBean.ListBean> list;
    private Context context;

    public HelpCenterListAdapter(Context context, List<HelpCenterListBean.BodyBean.ListBean> list) {
        this.list = list;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.itme_help_center_list, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvHelpCenterList.setText(list.get(position).getTitle());
        // The listener gets the position captured at bind time and is called without a null check,
        // so it must be registered before rows are tapped.
        holder.rlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // With no list supplied the adapter reports zero rows, so it can be attached before data
        // arrives.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvHelpCenterList;
        private RelativeLayout rlTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            tvHelpCenterList = (TextView) itemView.findViewById(R.id.tv_help_center_list);
            rlTitle = (RelativeLayout) itemView.findViewById(R.id.rl_title);
        }
    }

    /**
     * Implemented by the host to learn which entry's title was tapped, by position in the list
     * given to the constructor.
     */
    public interface ItemClickListener {
        void onItemClick(int position);

    }

    private ItemClickListener mItemClickListener;

    //设置监听
    public void setOnItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
