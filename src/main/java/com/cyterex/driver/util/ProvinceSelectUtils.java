/*
 * Shows a single-column picker of the top-level names in a CitysBean and reports the chosen name
 * through CityCallBack. The constructor copies those names into options1Items, builds the picker
 * with the same style as the three-level city picker, and shows it at once. Only options1Items is
 * filled and handed to setPicker, so the second and third indices the listener receives are never
 * read.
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

import java.util.ArrayList;
import java.util.List;

public class ProvinceSelectUtils {

    /**
     * Top-level names in source order; the selected index maps straight back into this list.
     */
    private List<String> options1Items = new ArrayList<>();
    private List<ArrayList<String>> options2Items = new ArrayList<>();
    private List<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private CityCallBack cityCallBack;
    private Context context;
    private CitysBean citysBean;

    public void setCityCallBack(CityCallBack cityCallBack) {
        this.cityCallBack = cityCallBack;
    }

    /**
     * Receives only the chosen top-level name, or cancle() on dismissal.
     */
    public interface CityCallBack {
        void city(String province);

        void cancle();
    }

    public ProvinceSelectUtils(Context context, CitysBean citysBean) {
        this.context = context;
        this.citysBean = citysBean;
        // Only the first level of the tree is visited, so an empty source list gives a picker with
        // no items.
        for (int i = 0; i < citysBean.getCity().size(); i++) {
            options1Items.add(citysBean.getCity().get(i).getAddress());
        }
        // The select listener is a field initializer and is already set by the time it is passed
        // here.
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
        // Single-level form: choosing index 2 and confirming reports options1Items.get(2).
        pvOptions.setPicker(options1Items);
        pvOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                // Any dismissal calls cancle(), so the callback must be set before the user closes
                // the picker.
                cityCallBack.cancle();
            }
        });
        // Shown from the constructor, so setCityCallBack has to follow construction before the
        // user acts.
        pvOptions.show();
    }

    // 只选省份，回传省份名称
    private OnOptionsSelectListener onOptionsSelectListener = (option1, option2, option3, v) -> {
        cityCallBack.city(options1Items.get(option1));

    };
}
