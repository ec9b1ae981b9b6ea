/*
 * Shows a three-column province, city and district picker built from a CitysBean tree and reports
 * the user's choice through CityCallBack. The constructor flattens the tree into three
 * index-aligned lists, builds the picker with a fixed style, and shows it at once. The select
 * listener later reads the chosen indices back through those same lists. The callback lives in a
 * field and must be set with setCityCallBack before the user confirms or dismisses, since both
 * listeners call it directly.
 */
package com.cyterex.driver.util;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.cyterex.driver.bean.CitysBean;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class CitySelectUtils {

    /**
     * Top-level names; index i here lines up with index i in the two lists below.
     */
    private List<String> options1Items = new ArrayList<>();
    /**
     * For top-level item i, the names of its cities in source order.
     */
    private List<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * For item i and city j, that city's district names, or an empty list when the source has
     * none.
     */
    private List<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private CityCallBack cityCallBack;
    private Context context;
    private CitysBean citysBean;

    public void setCityCallBack(CityCallBack cityCallBack) {
        this.cityCallBack = cityCallBack;
    }

    /**
     * Receives the chosen province, city and district names, or cancle() when the picker is
     * dismissed.
     */
    public interface CityCallBack {
        void city(String province, String city, String district);

        void cancle();
    }

    public CitySelectUtils(Context context, CitysBean citysBean) {
        this.context = context;
        this.citysBean = citysBean;
        // Each level appends exactly one entry per source item, so the three lists stay
        // index-aligned.
        for (int i = 0; i < citysBean.getCity().size(); i++) {
            options1Items.add(citysBean.getCity().get(i).getAddress());
            ArrayList<String> DistrictList = new ArrayList<>();
            ArrayList<ArrayList<String>> Dis = new ArrayList<>();
            for (int j = 0; j < citysBean.getCity().get(i).getCity().size(); j++) {
                String CityName = citysBean.getCity().get(i).getCity().get(j).getAddress();
                DistrictList.add(CityName);
                // Logs each city name under the tag "信息1" as it is read.
                Log.d("信息1", CityName);
                ArrayList<String> City_AreaList = new ArrayList<>();
                // A null district list still yields the empty City_AreaList added below, so
                // options3Items.get(i).get(j) exists for every city j.
                if (citysBean.getCity().get(i).getCity().get(j).getCity() == null) {

                } else {
                    for (int k = 0; k < citysBean.getCity().get(i).getCity().get(j).getCity().size(); k++) {
                        String AreaName = citysBean.getCity().get(i).getCity().get(j).getCity().get(k).getAddress();
                        City_AreaList.add(AreaName);
                    }
                }
                Dis.add(City_AreaList);
            }
            options2Items.add(DistrictList);
            options3Items.add(Dis);
        }
        // onOptionsSelectListener is a field initializer, and those run before the constructor
        // body, so it is already set here even though it is declared further down.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, onOptionsSelectListener)
                //选项切换
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int option2, int options3) {
                    }
                })
                //样式相关设置
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("城市选择")
                .setSubCalSize(20)
                .setTitleSize(20)
                .setTitleColor(Color.parseColor("#1BB06D"))
                .setSubmitColor(Color.parseColor("#1BB06D"))
                .setCancelColor(Color.parseColor("#1BB06D"))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setContentTextSize(20)
                .setLabels("", "", "")
                .isCenterLabel(false)
                .setCyclic(false, false, false)
                .setSelectOptions(0, 0, 0)
                .setOutSideCancelable(false)
                .isDialog(false)
                .isRestoreItem(true)
                .setLineSpacingMultiplier(2.8f)
                .build();
        // On confirm with indices (0, 1, 2), the listener reports options1Items.get(0),
        // options2Items.get(0).get(1) and options3Items.get(0).get(1).get(2).
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        // Any dismissal of the picker calls cancle() on the callback given to setCityCallBack.
        pvOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                cityCallBack.cancle();
            }
        });
        // The picker is shown from the constructor, so creating an instance is what displays it.
        pvOptions.show();
    }

    // 选中后回传省、市、区名称
    private OnOptionsSelectListener onOptionsSelectListener = (option1, option2, option3, v) -> {
        // The three indices are read through the same aligned lists. A city with an empty district
        // list is reported as the whole city (全部), as its callers name it.
        cityCallBack.city(options1Items.get(option1), options2Items.get(option1).get(option2),
                options3Items.get(option1).get(option2).isEmpty() ? "全部" : options3Items.get(option1).get(option2).get(option3));

    };
}
