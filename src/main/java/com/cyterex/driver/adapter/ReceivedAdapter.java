/*
 * Binds order records to rows through BaseQuickAdapter, which does the view lookup and click
 * dispatch; convert fills in one row per item. Each row shows the provider's avatar, shortened
 * start and end addresses, the amount, the provider's nickname and trade count, the contact's
 * nickname and the creation date. The commit button and the avatar are registered as child clicks,
 * so their taps reach the host's child-click listener. The commit button is visible only when the
 * source status is "2".
 */
package com.cyterex.driver.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyterex.driver.R;
import com.cyterex.driver.app.App;
import com.cyterex.driver.bean.FindOrderListSource;

import java.util.List;

public class ReceivedAdapter extends BaseQuickAdapter<FindOrderListSource.BodyBean.PageBean.ListBean, BaseViewHolder> {

    public ReceivedAdapter(int layoutResId, List<FindOrderListSource.BodyBean.PageBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindOrderListSource.BodyBean.PageBean.ListBean item) {
        ImageView view = helper.getView(R.id.img);
        // The avatar address is a fixed host prefix followed by the user's relative URL.
        Glide.with(App.getContext()).asBitmap().load("http://www.cargo-portal.example/" + item.getProvideUserId().getUrl()).into(view);
        // Addresses are slash-separated, and only the last two parts are kept, joined by two
        // spaces, so "A/B/C" gives "B  C". With two or fewer parts, only the last part is shown:
        // "A/B" gives "B", and an address with no slash is shown whole.
        String[] starts = item.getStartAddress().split("/");
        String start = starts.length > 2 ? starts[starts.length - 2] + "  " + starts[starts.length - 1] : starts[starts.length - 1];
        String[] endAddress = item.getEndAddress().split("/");
        String end = endAddress.length > 2 ? endAddress[endAddress.length - 2] + "  " + endAddress[endAddress.length - 1] : endAddress[endAddress.length - 1];
        helper.setText(R.id.start, start);
        helper.setText(R.id.end, end);
        helper.setText(R.id.money, item.getMoney());
        helper.setText(R.id.name, item.getProvideUserId().getNickName());
        // The labels mean "trades" before the count and "Contact:" before the nickname.
        helper.setText(R.id.jiaoyishu, "交易" + item.getOrderCount().getOrderCount());
        helper.setText(R.id.lianxiren, "联系人：" + item.getConsumeUser().getNickName());
        // addOnClickListener does not handle the click here; it registers these ids for the
        // adapter's child-click callback.
        helper.setText(R.id.time, item.getCreateDate())
                .addOnClickListener(R.id.commit)
                .addOnClickListener(R.id.img);

        // Only status "2" shows the button, relabelled "确认完成" (confirm completion). "0", "3" and
        // every other value hide it. Visibility is set in every case because holders are reused
        // across rows.
        switch (item.getSourceStatus()){
            case "0":
                helper.setGone(R.id.commit, false);
                break;
            case "2":
                helper.setGone(R.id.commit, true).setText(R.id.commit, "确认完成");
                break;
            case "3":
                helper.setGone(R.id.commit, false);
                break;
            default:
                helper.setGone(R.id.commit, false);
        }

    }
}
