/*
 * Edits the list filter, a map held by App under the keys vehicleLength, vehicleModel and
 * endProvince. onCreate builds the two label grids and the province list, then showMap reads the
 * current map, checks the matching labels and fills in the provinces. On confirm, a new map
 * holding only the choices other than "no limit", each joined with commas, is handed to App. Clear
 * resets only the screen and leaves the stored map untouched.
 */
package com.cyterex.driver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cyterex.driver.R;
import com.cyterex.driver.adapter.LabelsAdapter;
import com.cyterex.driver.adapter.RecyclerShaiXuanAdapter;
import com.cyterex.driver.app.App;
import com.cyterex.driver.bean.CitysBean;
import com.cyterex.driver.util.ProvinceSelectUtils;
import com.cyterex.driver.util.StrUtils;
import com.cyterex.driver.view.WrapContentGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选：车长、车型、目的地省份。确认后把选中的条件放进 App 的筛选 map 并直接关闭（不 setResult，
 * 结果码为 0，调用方据此刷新）。
 */
public class ScreenActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back;
    private Button clear, comfirm;
    private TextView select;
    private WrapContentGridView gridViewLength, gridViewModel;
    private RecyclerView recyclerView;
    private LabelsAdapter lengthAdapter, modelAdapter;
    private RecyclerShaiXuanAdapter provinceAdapter;
    /**
     * Label texts by grid position. The adapter positions match these indexes, which check relies
     * on.
     */
    private List<String> lengthValue = new ArrayList<>();
    private List<String> modelValue = new ArrayList<>();
    /**
     * Shared with provinceAdapter by reference, so it is changed in place and never reassigned.
     */
    private List<String> provinceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        initView();
        showMap(((App) getApplication()).getShaiXuanMap());
    }

    private void initView() {
        back = findViewById(R.id.back);
        clear = findViewById(R.id.clear);
        comfirm = findViewById(R.id.comfirm);
        select = findViewById(R.id.select);
        gridViewLength = findViewById(R.id.grid_view_length);
        gridViewModel = findViewById(R.id.grid_view_model);
        recyclerView = findViewById(R.id.recycler_view);
        back.setOnClickListener(this);
        clear.setOnClickListener(this);
        comfirm.setOnClickListener(this);
        select.setOnClickListener(this);

        // Same 18 lengths as CarLengthActivity; index 0 is the exclusive "no limit" entry.
        lengthValue.addAll(Arrays.asList("不限车长", "1.8米", "2.7米", "3.8米", "4.2米", "5米", "6.2米",
                "6.8米", "7.7米", "8.2米", "8.7米", "9.6米", "11.7米", "12.5米", "13米", "15米", "16米", "17.5米"));
        lengthAdapter = new LabelsAdapter(lengthValue);
        gridViewLength.setAdapter(lengthAdapter);
        gridViewLength.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Trace: with 1.8米 and 2.7米 checked, tapping 3.8米 makes three selected, so 3.8米 is
                // unchecked again. Tapping an item that is already checked simply unchecks it.
                lengthAdapter.setItemChecked(i, !lengthAdapter.isItemChecked(i));
                // At most two lengths, as in CarLengthActivity.
                if (lengthAdapter.getSelectedItem().length == 3) {
                    if (i == 0) {
                        lengthAdapter.setItem(0);
                    } else {
                        lengthAdapter.setItemChecked(i, false);
                    }
                }
                // Tapping index 0 passes it to setItem(0). Tapping any other index unchecks index
                // 0, so picking a real length drops the 不限车长 entry.
                if (i == 0) {
                    lengthAdapter.setItem(0);
                } else {
                    lengthAdapter.setItemChecked(0, false);
                }
                lengthAdapter.notifyDataSetChanged();
            }
        });

        // Same 13 models as CarModelActivity; index 0 is the exclusive "no limit" entry.
        modelValue.addAll(Arrays.asList("不限车型", "平板", "高栏", "箱式", "集装箱", "自卸", "冷藏",
                "保温", "高低板", "面包车", "棉被车", "爬梯车", "飞翼车"));
        modelAdapter = new LabelsAdapter(modelValue);
        gridViewModel.setAdapter(modelAdapter);
        gridViewModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Unlike lengths, models have no count limit, but index 0 is handled the same way.
                modelAdapter.setItemChecked(i, !modelAdapter.isItemChecked(i));
                if (i == 0) {
                    modelAdapter.setItem(0);
                } else {
                    modelAdapter.setItemChecked(0, false);
                }
                modelAdapter.notifyDataSetChanged();
            }
        });

        provinceAdapter = new RecyclerShaiXuanAdapter(this, provinceList);
        // Tapping a province row removes it.
        provinceAdapter.setOnItemClickListener(position -> {
            // Removes the row by position, then refreshes everything. The list reference stays the
            // one the adapter holds.
            provinceList.remove(position);
            provinceAdapter.notifyDataSetChanged();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(provinceAdapter);
    }

    //显示当前的筛选条件
    private void showMap(Map<String, Object> map) {
        check(lengthAdapter, lengthValue, map.get("vehicleLength"));
        check(modelAdapter, modelValue, map.get("vehicleModel"));
        // Stored values are comma-joined strings, so "广东,浙江" becomes two rows. provinceList is
        // still empty at this point, so nothing is duplicated.
        if (map.get("endProvince") != null) {
            provinceList.addAll(Arrays.asList(map.get("endProvince").toString().split(",")));
        }
        provinceAdapter.notifyDataSetChanged();
    }

    /**
     * Maps each comma-separated value back to its grid position. The check indexOf > 0 skips both
     * the 不限 entry at 0 and values not in the list (-1), so "4.2米,20米" checks only 4.2米.
     */
    private void check(LabelsAdapter adapter, List<String> values, Object chosen) {
        if (chosen != null) {
            for (String value : chosen.toString().split(",")) {
                if (values.indexOf(value) > 0) {
                    adapter.setItemChecked(values.indexOf(value), true);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    //选择目的地省份
    private void selectProvince() {
        // The province tree is parsed from the bundled JSON on every tap of select.
        CitysBean citysBean = JSON.parseObject(StrUtils.getJson("addressCityAddAll.json", ScreenActivity.this),
                CitysBean.class);
        new ProvinceSelectUtils(ScreenActivity.this, citysBean).setCityCallBack(new ProvinceSelectUtils.CityCallBack() {
            @Override
            public void city(String province) {
                // 全国 means no destination limit, so it clears the picked provinces.
                if (province.equals("全国")) {
                    provinceList.clear();
                } else if (!provinceList.contains(province)) {
                    // Provinces already in the list are skipped, so each one appears at most once.
                    provinceList.add(province);
                }
                provinceAdapter.notifyDataSetChanged();
            }

            @Override
            public void cancle() {

            }
        });
    }

    //确认：只放选中的条件，"不限"不放
    private void comfirm() {
        Map<String, Object> map = new HashMap<>();
        // When 不限 is checked, or nothing is, the key is left out, which stands for no limit.
        // Otherwise the chosen labels are joined, for example "4.2米,6.8米".
        if (!lengthAdapter.isItemChecked(0) && lengthAdapter.getSelectedItem().length > 0) {
            map.put("vehicleLength", TextUtils.join(",", lengthAdapter.getSelectedItem()));
        }
        if (!modelAdapter.isItemChecked(0) && modelAdapter.getSelectedItem().length > 0) {
            map.put("vehicleModel", TextUtils.join(",", modelAdapter.getSelectedItem()));
        }
        if (provinceList.size() > 0) {
            map.put("endProvince", TextUtils.join(",", provinceList));
        }
        ((App) getApplication()).setShaiXUanMap(map);
        // No setResult: the result code stays 0 (RESULT_REFRESH), on which both callers reload.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select:
                selectProvince();
                break;
            case R.id.clear:
                // Only the screen is reset here, and App's map changes only when confirm is
                // pressed.
                lengthAdapter.setClear();
                modelAdapter.setClear();
                provinceList.clear();
                provinceAdapter.notifyDataSetChanged();
                break;
            case R.id.comfirm:
                comfirm();
                break;
            case R.id.back:
                // Back closes without writing the map, so earlier filters stay. The result code is
                // still 0, as after confirm.
                finish();
                break;
        }
    }
}
