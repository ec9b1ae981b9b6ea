/*
 * Binds each cargo listing into a card through BaseQuickAdapter's convert callback. For every item
 * it loads the poster's avatar, shortens the start and end addresses, and builds a vehicle, weight
 * and volume summary plus a title and loading-time line. It also fills in the poster's name, trade
 * count, formatted post time and contact count, and registers the tel view for child clicks. Each
 * bind also stores the item's id under KEY_ID through SPUtils.
 */
package com.cyterex.driver.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyterex.driver.R;
import com.cyterex.driver.app.App;
import com.cyterex.driver.bean.FindListSourceBean;
import com.cyterex.driver.util.SPUtils;
import com.cyterex.driver.util.StrUtils;
import com.cyterex.driver.util.TimeUtils;

import java.util.List;

public class HomeBottomAdapter extends BaseQuickAdapter<FindListSourceBean.BodyBean.PageBean.ListBean, BaseViewHolder> {

    public HomeBottomAdapter(int layoutResId, List<FindListSourceBean.BodyBean.PageBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindListSourceBean.BodyBean.PageBean.ListBean item) {
        ImageView view = helper.getView(R.id.img);
        // Memory caching is skipped here and disk caching is turned off below, so the avatar is
        // fetched again on every bind.
        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(App.getContext()).asBitmap().skipMemoryCache(true);
        bitmapRequestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE).load("http://www.cargo-service.example/" +item.getProvideUserId().getUrl()).into(view);
        // Addresses are slash-separated levels; with three or more only the last two are kept,
        // joined by two spaces, otherwise just the last one, so "A/B/C" gives "B  C" and "C" stays
        // "C".
        String[] startAddressArray = item.getStartAddress().split("/");
        String startAddress;
        if (startAddressArray.length > 2) {
            startAddress = startAddressArray[startAddressArray.length - 2] + "  " + startAddressArray[startAddressArray.length - 1];
        } else {
            startAddress = startAddressArray[startAddressArray.length - 1];
        }
        String[] endAddressArray = item.getEndAddress().split("/");
        String endAddress;
        if (endAddressArray.length > 2) {
            endAddress = endAddressArray[endAddressArray.length - 2] + "  " + endAddressArray[endAddressArray.length - 1];
        } else {
            endAddress = endAddressArray[endAddressArray.length - 1];
        }
        // wSb holds vehicle length, model and weight in tons (吨), so length 4.2, model M and
        // weights 2 and 3 give "4.2 M  2吨-3吨"; vSb holds volume in cubic meters (方).
        StringBuilder wSb = new StringBuilder();
        StringBuilder vSb = new StringBuilder();
        wSb.append(item.getVehicleLength()+"").append(" ").append( item.getVehicleModel())
                .append("  ").append(item.getWeightStart()).append("吨");
        if (!StrUtils.isEmpty(item.getWeightEnd())) {
            wSb.append("-").append(item.getWeightEnd()).append("吨");
        }
        vSb.append(item.getVolumeStart()).append("方");
        if (!StrUtils.isEmpty(item.getVolumeEnd())) {
            vSb.append("-").append(item.getVolumeEnd()).append("方");
        }
        String p = "";
        // The volume part is added after two spaces only when a start volume is present.
        if (StrUtils.isEmpty(item.getVolumeStart())) {
            p = wSb.toString();
        } else {

            p = wSb.toString() + "  " + vSb.toString();
        }
        String address = startAddress +"→"+ endAddress;
        String tittleAddress=item.getTitle()+",   "+item.getLoadingTime()+"装货";
        helper.setText(R.id.address, address)
                .setText(R.id.pretendDescribe, p).setText(R.id.dpretendDescribe,tittleAddress).setText(R.id.name, item.getProvideUserId()
                .getNickName()).setText(R.id.number, "交易" + item.getOrderCount().getOrderCount()).setText(R.id.time,
                TimeUtils.getTimeFormatText(TimeUtils.getStrToLong(
                        item.getCreateDate()))).setText(R.id.people, item.getRecordCount().getRecordCount() + "人已联系").addOnClickListener(R.id.tel);
        // Runs on every bind, so the stored KEY_ID is the id of whichever row was bound last, not
        // necessarily the one tapped.
        SPUtils.put(App.getContext(), "KEY_ID", item.getId());
    }
}
