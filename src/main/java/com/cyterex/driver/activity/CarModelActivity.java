/*
 * Lets the user pick vehicle types from a fixed grid of labels and returns them to the calling
 * screen. Each tap toggles an entry in a LabelsAdapter, after which entry 0 (不限车型) is reconciled
 * with the specific types. Confirm returns the selected labels, clear resets the grid, and back
 * finishes with no result.
 */
package com.cyterex.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyterex.driver.R;
import com.cyterex.driver.adapter.LabelsAdapter;
import com.cyterex.driver.util.AppConstant;
import com.cyterex.driver.view.WrapContentGridView;

import java.util.ArrayList;
import java.util.List;

public class CarModelActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back;
    private Button clear,comfirm;
    private WrapContentGridView gridViewModel;
    private LabelsAdapter modelAdapter;
    private List<String> modelValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_model);
        initView();
    }

    private void initView() {
        back = findViewById(R.id.back);
        clear = findViewById(R.id.clear);
        comfirm = findViewById(R.id.comfirm);
        gridViewModel = findViewById(R.id.grid_view_model);
        back.setOnClickListener(this);
        clear.setOnClickListener(this);
        comfirm.setOnClickListener(this);

        // Thirteen labels, with index 0 being the 不限车型 entry that the click handler treats
        // specially.
        modelValue = new ArrayList<>();
        modelValue.add("不限车型");
        modelValue.add("平板");
        modelValue.add("高栏");
        modelValue.add("箱式");
        modelValue.add("集装箱");
        modelValue.add("自卸");
        modelValue.add("冷藏");
        modelValue.add("保温");
        modelValue.add("高低板");
        modelValue.add("面包车");
        modelValue.add("棉被车");
        modelValue.add("爬梯车");
        modelValue.add("飞翼车");

        modelAdapter = new LabelsAdapter(modelValue);
        gridViewModel.setAdapter(modelAdapter);
        gridViewModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The tapped entry is toggled first, and the checks below may undo or adjust that
                // toggle.
                if (modelAdapter.isItemChecked(i)) {
                    modelAdapter.setItemChecked(i, false);
                } else {
                    modelAdapter.setItemChecked(i, true);
                }

                // 13 equals the number of labels, so this runs only when getSelectedItem() now
                // reports all of them. A tapped specific type is then unchecked again, while a tap
                // on entry 0 calls setItem(0).
                if (modelAdapter.getSelectedItem().length==13) {
                    if (i==0){
                        modelAdapter.setItem(0);
                    }else {
                        modelAdapter.setItemChecked(i, false);
                    }
                }

                // Tapping entry 0 calls setItem(0); tapping any other type unchecks entry 0, so it
                // is not left checked next to a type chosen after it.
                if (i == 0) {
                    modelAdapter.setItem(0);
                } else {
                    modelAdapter.setItemChecked(0, false);
                }
                modelAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear:
                // setClear is followed by notifyDataSetChanged so that the grid redraws with the
                // adapter's new state.
                modelAdapter.setClear();
                modelAdapter.notifyDataSetChanged();
                break;
            case R.id.comfirm:
                Intent mIntent = new Intent();
                Bundle mBundle = new Bundle();
                // Returned under INTENT_CAR_MODEL with result code RESULT_CARMODEL; the array is
                // whatever getSelectedItem() reports at that moment.
                mBundle.putStringArray("INTENT_CAR_MODEL", modelAdapter.getSelectedItem());
                mIntent.putExtras(mBundle);
                setResult(AppConstant.RESULT_CARMODEL, mIntent);
                finish();
                break;
            case R.id.back:
                // Finishing without setResult leaves the caller with the default cancelled result.
                finish();
                break;
        }

    }

}
