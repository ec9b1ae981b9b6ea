/*
 * Lets the user pick vehicle lengths from a fixed grid of labels and returns the choice to the
 * calling screen. Each tap toggles an entry in a LabelsAdapter, and the result is then adjusted by
 * a cap on the selection count and by keeping entry 0 (不限车长) apart from the specific lengths.
 * Confirm puts the selected labels into the result intent, clear resets the grid, and back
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
import com.cyterex.driver.app.App;
import com.cyterex.driver.util.AppConstant;
import com.cyterex.driver.util.SPUtils;
import com.cyterex.driver.view.WrapContentGridView;

import java.util.ArrayList;
import java.util.List;

public class CarLengthActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back;
    private Button clear,comfirm;
    private WrapContentGridView gridViewLength;
    private LabelsAdapter lengthAdapter;
    private List<String> lengthValue;
    private String vehicleLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_length);
        initView();
        vehicleLength = (String) SPUtils.get(App.getContext(),"KEY_VEHICLELENGTH","");
    }

    private void initView() {
        back = findViewById(R.id.back);
        clear = findViewById(R.id.clear);
        comfirm = findViewById(R.id.comfirm);
        gridViewLength = findViewById(R.id.grid_view_length);
        back.setOnClickListener(this);
        clear.setOnClickListener(this);
        comfirm.setOnClickListener(this);
        // Label order matters: index 0 is the 不限车长 entry that the click handler treats specially,
        // and the rest are specific lengths.
        lengthValue = new ArrayList<>();

        lengthValue.add("不限车长");
        lengthValue.add("1.8米");
        lengthValue.add("2.7米");
        lengthValue.add("3.8米");
        lengthValue.add("4.2米");
        lengthValue.add("5米");
        lengthValue.add("6.2米");
        lengthValue.add("6.8米");
        lengthValue.add("7.7米");
        lengthValue.add("8.2米");
        lengthValue.add("8.7米");
        lengthValue.add("9.6米");
        lengthValue.add("11.7米");
        lengthValue.add("12.5米");
        lengthValue.add("13米");
        lengthValue.add("15米");
        lengthValue.add("16米");
        lengthValue.add("17.5米");

        lengthAdapter = new LabelsAdapter(lengthValue);
        gridViewLength.setAdapter(lengthAdapter);
        gridViewLength.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The tapped entry is toggled first; the checks below may undo or adjust that
                // toggle.
                if (lengthAdapter.isItemChecked(i)) {
                    lengthAdapter.setItemChecked(i, false);
                } else {
                    lengthAdapter.setItemChecked(i, true);
                }

                // Caps the selection. If the toggle just made getSelectedItem() return three
                // labels, a tapped specific length is unchecked again: e.g. with 4.2米 and 5米
                // checked, tapping 6.2米 leaves it unchecked. A tap on entry 0 calls setItem(0)
                // instead.
                if (lengthAdapter.getSelectedItem().length==3) {
                    if (i==0){
                        lengthAdapter.setItem(0);
                    }else {
                        lengthAdapter.setItemChecked(i, false);
                    }
                }

                // Tapping entry 0 calls setItem(0); tapping any other entry unchecks entry 0, so
                // it is not left checked next to a length chosen after it.
                if (i == 0) {
                    lengthAdapter.setItem(0);
                } else {
                    lengthAdapter.setItemChecked(0, false);
                }
                // Redraws the grid so that the adjusted checked states become visible.
                lengthAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear:
                // setClear is followed by notifyDataSetChanged so that the grid redraws with the
                // adapter's new state.
                lengthAdapter.setClear();
                lengthAdapter.notifyDataSetChanged();
                break;
            case R.id.comfirm:
                Intent mIntent = new Intent();
                Bundle mBundle = new Bundle();
                // The caller receives the chosen labels as a String array under INTENT_CAR_LENGTH,
                // with result code RESULT_CARLENGTH.
                mBundle.putStringArray("INTENT_CAR_LENGTH", lengthAdapter.getSelectedItem());
                mIntent.putExtras(mBundle);
                setResult(AppConstant.RESULT_CARLENGTH, mIntent);
                finish();
                break;
            case R.id.back:
                // Finishing without setResult leaves the caller with the default cancelled result
                // and no array.
                finish();
                break;
        }

    }

}
