/*
 * Single-choice grid of text labels, where selectorPosition holds the one chosen index or -1 for
 * none. changeState selects an index and redraws. getView paints the selected label with the
 * clicked background and white text and all others with the plain style, getSelectedItem returns
 * the chosen text, and setClear drops the selection.
 */
package com.cyterex.driver.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyterex.driver.R;

import java.util.List;

public class LabelAdapter extends BaseAdapter {

    private List<String> list;
    private int selectorPosition = -1;

    public LabelAdapter(List<String> list) {
        this.list = list;

    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives no item data; the chosen label's text is read through getSelectedItem instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call rather than reusing convertView.
        View view = View.inflate(parent.getContext(), R.layout.item_label, null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
        Button label = (Button) view.findViewById(R.id.label);
        label.setText(list.get(position));
        if (selectorPosition == position) {
            linearLayout.setBackgroundResource(R.drawable.button_car_click);
            label.setTextColor(Color.parseColor("#ffffff"));
        } else {
            linearLayout.setBackgroundResource(R.drawable.button_car);
            label.setTextColor(Color.parseColor("#060707"));
        }
        return view;
    }
    public void changeState(int position) {
        selectorPosition = position;
        notifyDataSetChanged();
    }
    public String getSelectedItem() {
        if(selectorPosition < 0)
            return "";
        return list.get(selectorPosition);
    }
    public void setClear() {
        this.selectorPosition = -1;
       notifyDataSetChanged();
    }
}
