/*
 * Shows route entries, at most ten, each with a formatted start → end address, a conductor text,
 * an unread-count badge and an optional delete button. Taps on a row's content area go to an
 * ItemClickListener. The delete button calls getDel, which asks the server to delete the line and,
 * on success, removes it from the list and refreshes. showdel switches the delete buttons on or
 * off for rows bound after it.
 */
package com.cyterex.driver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cyterex.driver.R;
import com.cyterex.driver.bean.FindListBean;
import com.cyterex.driver.bean.SimpleBean;
import com.cyterex.driver.net.NetWorkManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTopAdapter extends RecyclerView.Adapter<HomeTopAdapter.MyViewHolder> {
    private Context context;
    private List<FindListBean.BodyBean.ListBean> list;
    /**
     * Scratch builders and arrays shared by every bind; onBindViewHolder overwrites them each
     * time, so they carry nothing from one row to the next.
     */
    private StringBuilder startAddress;
    private StringBuilder endAddress;
    private boolean isShowDel;
    private String[] addressPart, addressAddress;

    /**
     * The list arrives as a raw List and is read as FindListBean line items; the same list object
     * is kept, so removals in getDel also change the caller's list.
     */
    public HomeTopAdapter(Context context, List list) {
        this.list = list;
        this.context = context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_home_top, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Entered when either address is set; a null one shows as empty.
        if (list.get(position).getStartAddress() != null || list.get(position).getEndAddress() != null) {
            // Each address may hold several places separated by commas, each a slash path; every
            // place keeps its last two levels and is followed by "/", so "A/B/C,D/E" gives "B
            // C/E/".
            startAddress = new StringBuilder();
            addressAddress = list.get(position).getStartAddress() == null ? new String[0] : list.get(position).getStartAddress().split(",");
            for (String startString : addressAddress) {
                addressPart = startString.split("/");
                if (addressPart.length > 2) {
                    startAddress.append(addressPart[addressPart.length - 2]).append("  ");
                    startAddress.append(addressPart[addressPart.length - 1]);
                } else {
                    startAddress.append(addressPart[addressPart.length - 1]);
                }
                startAddress.append("/");
            }
            endAddress = new StringBuilder();
            addressAddress = list.get(position).getEndAddress() == null ? new String[0] : list.get(position).getEndAddress().split(",");
            for (String endString : addressAddress) {
                addressPart = endString.split("/");
                if (addressPart.length > 2) {
                    endAddress.append(addressPart[addressPart.length - 2]).append("  ");
                    endAddress.append(addressPart[addressPart.length - 1]);
                } else {
                    endAddress.append(addressPart[addressPart.length - 1]);
                }
                endAddress.append("/");
            }
            // Start and end are joined with an arrow, as in "B  C/ → E/".
            holder.address.setText(startAddress + " → " + endAddress);
        }

        // Visibility is set again on each bind because views are recycled; showdel alone does not
        // refresh rows already on screen.
        if (isShowDel) {
            holder.del.setVisibility(View.VISIBLE);
        } else {
            holder.del.setVisibility(View.GONE);
        }

        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDel(position, context);
            }
        });
        holder.distance.setText(list.get(position).getConductor());
        // Zero hides the badge, 99 or more shows "99+", and anything else shows the number, so 5
        // shows "5" and 120 shows "99+".
        if (list.get(position).getNews() == 0) {
            holder.num.setVisibility(View.GONE);
        } else if (list.get(position).getNews() >= 99) {
            holder.num.setVisibility(View.VISIBLE);
            holder.num.setText("99+");
        } else {
            holder.num.setVisibility(View.VISIBLE);
            holder.num.setText(list.get(position).getNews() + "");
        }

        // Reports the bind-time position; the listener must already be set through
        // setOnItemClickListener.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Never reports more than the first ten entries of the list.
        if (list.size() > 10) {
            return 10;
        }
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView address;
        private LinearLayout content;
        private Button del;
        private TextView distance;
        private TextView num;

        public MyViewHolder(View itemView) {
            super(itemView);
            address = (TextView) itemView.findViewById(R.id.address);
            content = (LinearLayout) itemView.findViewById(R.id.content);
            del = (Button) itemView.findViewById(R.id.del);
            distance = (TextView) itemView.findViewById(R.id.distance);
            num = (TextView) itemView.findViewById(R.id.num);
        }
    }

    /**
     * Sends the line's id as lineId; the request runs on an io thread and results are handled on
     * the main thread, so the list change, toasts and refresh happen on the UI thread.
     */
    private void getDel(final int position, final Context context) {
        final FindListBean.BodyBean.ListBean line = list.get(position);
        Map<String, String> map = new HashMap<String, String>();
        map.put("lineId", line.getId());
        NetWorkManager.getRequest1().delete(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SimpleBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SimpleBean value) {
                // Only error code "1" counts as success; any other code just shows the server's
                // message.
                if (value.getErrorCode().equals("1")) {
                    // Removes the line that was sent, wherever earlier deletes have moved it.
                    list.remove(line);
                    Toast.makeText(context, value.getMsg(), Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, value.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any error from the request shows a generic "request failed" toast and leaves the
                // list unchanged.
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    //是否显示删除按钮
    public void showdel(boolean isShowDel) {
        // Only stores the flag; call notifyDataSetChanged afterwards so visible rows show or hide
        // their delete buttons.
        this.isShowDel = isShowDel;
    }

    public interface ItemClickListener {
        void onItemClick(int position);

    }

    private ItemClickListener mItemClickListener;

    //设置监听
    public void setOnItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
