/*
 * Multi-choice label grid that keeps the checked state per position in a SparseBooleanArray.
 * getView styles checked labels with the clicked background and white text, and setItemChecked and
 * setItem change the state. setClear unchecks everything and redraws, and getSelectedItem returns
 * the checked labels' text.
 */
package com.cyterex.driver.adapter;

import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyterex.driver.R;

import java.util.ArrayList;
import java.util.List;

public class LabelsAdapter extends BaseAdapter {

    private List<String> list;
    /**
     * Keyed by position, not by label text; a position never written reads as false.
     */
    SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

    public LabelsAdapter(List<String> list) {
        this.list = list;

    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_label, null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
        Button label = (Button) view.findViewById(R.id.label);
        label.setText(list.get(position));
        if (isItemChecked(position)) {
            linearLayout.setBackgroundResource(R.drawable.button_car_click);
            label.setTextColor(Color.parseColor("#ffffff"));
        } else {
            linearLayout.setBackgroundResource(R.drawable.button_car);
            label.setTextColor(Color.parseColor("#060707"));
        }
        return view;
    }

    /**
     * Does not redraw; the caller must call notifyDataSetChanged for the change to show.
     */
    public void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
    }

    public void setClear() {

        for (int i = 0; i < list.size(); i++) {
            if (isItemChecked(i))
                mSelectedPositions.put(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Makes p the only checked position, so with 1 and 3 checked, setItem(2) leaves just 2; like
     * setItemChecked it does not redraw.
     */
    public void setItem(int p) {
        for (int i = 0; i < list.size(); i++) {
            if (isItemChecked(i))
                mSelectedPositions.put(i, false);
        }
        mSelectedPositions.put(p, true);
    }

    public boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }
    /**
     * Collects the checked labels in list order; with none checked it returns an empty array.
     */
    public String[] getSelectedItem() {
        List<String> Items = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            if (isItemChecked(i))
                Items.add(list.get(i));
        }
        return Items.toArray(new String[Items.size()]);
    }

}
