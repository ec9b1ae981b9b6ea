/*
 * Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.view.OptionsPickerView): a dialog with
 * up to three linked NumberPicker wheels; only the members this app calls.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.Collections;
import java.util.List;

/**
 * Title bar (cancel, title, submit) over the wheels. The wheels are tagged "options1".."options3",
 * the buttons "cancel" and "submit". Wheel 2 lists the entries of the wheel 1 choice, wheel 3 those
 * of the wheel 2 choice. Submit reports the three indices and closes the picker; closing it in any
 * way tells the OnDismissListener.
 */
public class OptionsPickerView<T> {

    private final PickerOptions options;
    private final Dialog dialog;
    /**
     * Android-PickerView draws its own wheel views; here each level is a platform NumberPicker, so
     * its look and scrolling differ.
     */
    private final Wheel[] wheels = new Wheel[3];
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private OnDismissListener onDismissListener;

    public OptionsPickerView(PickerOptions options) {
        this.options = options;
        Context context = options.context;

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(options.bgColorTitle);
        Button cancel = button(context, options.textContentCancel, options.textColorCancel, options.textSizeSubmitCancel, "cancel");
        cancel.setOnClickListener(v -> dismiss());
        Button submit = button(context, options.textContentConfirm, options.textColorConfirm, options.textSizeSubmitCancel, "submit");
        submit.setOnClickListener(v -> {
            if (options.optionsSelectListener != null) {
                options.optionsSelectListener.onOptionsSelect(
                        wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), v);
            }
            dismiss();
        });
        TextView title = new TextView(context);
        title.setTag("title");
        title.setText(options.textContentTitle);
        title.setTextColor(options.textColorTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeTitle);
        title.setGravity(Gravity.CENTER);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setBackgroundColor(options.bgColorWheel);
        for (int i = 0; i < 3; i++) {
            wheels[i] = new Wheel(context, this, i);
            wheelRow.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(options.cancelable);
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(this);
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static Button button(Context context, String text, int color, int size, String tag) {
        Button button = new Button(context);
        button.setTag(tag);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    /** One level. */
    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    /** Three linked levels: options2Items.get(i) belongs to options1Items.get(i), and so on. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        wheels[1].setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wheels[2].setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        wheels[0].fill(options1Items, options.label1, options.cyclic1, options.option1);
        wheels[1].fill(level2(), options.label2, options.cyclic2, options.option2);
        wheels[2].fill(level3(), options.label3, options.cyclic3, options.option3);
    }

    private List<?> level2() {
        return at(options2Items, wheels[0].getValue());
    }

    private List<?> level3() {
        return at(at(options3Items, wheels[0].getValue()), wheels[1].getValue());
    }

    private static List<?> at(List<?> lists, int index) {
        if (lists == null || index >= lists.size()) {
            return Collections.emptyList();
        }
        return (List<?>) lists.get(index);
    }

    /** Re-fills the wheels below the changed one and reports the new indices. */
    private void onWheelChanged(int level) {
        if (options1Items == null) {
            return;
        }
        if (level == 0) {
            wheels[1].fill(level2(), options.label2, options.cyclic2, options.isRestoreItem ? 0 : wheels[1].getValue());
        }
        if (level <= 1) {
            wheels[2].fill(level3(), options.label3, options.cyclic3, options.isRestoreItem ? 0 : wheels[2].getValue());
        }
        if (options.optionsSelectChangeListener != null) {
            options.optionsSelectChangeListener.onOptionsSelectChanged(
                    wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue());
        }
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * A wheel. A scroll by the user, and setValue from outside, re-link the wheels below it.
     */
    private static class Wheel extends NumberPicker {
        private final OptionsPickerView<?> owner;
        private final int level;

        Wheel(Context context, OptionsPickerView<?> owner, int level) {
            super(context);
            this.owner = owner;
            this.level = level;
            setTag("options" + (level + 1));
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            setOnValueChangedListener((picker, oldVal, newVal) -> owner.onWheelChanged(level));
        }

        @Override
        public void setValue(int value) {
            super.setValue(value);
            // not while the super constructor runs, before the owner knows this wheel
            if (owner != null && owner.wheels[level] == this) {
                owner.onWheelChanged(level);
            }
        }

        /** Shows items (with label after each) and selects index without re-linking. */
        void fill(List<?> items, String label, boolean cyclic, int index) {
            String[] values = new String[Math.max(items.size(), 1)];
            values[0] = "";
            for (int i = 0; i < items.size(); i++) {
                values[i] = items.get(i) + label;
            }
            setDisplayedValues(null);
            setMinValue(0);
            setMaxValue(values.length - 1);
            setDisplayedValues(values);
            setWrapSelectorWheel(cyclic);
            super.setValue(Math.min(index, values.length - 1));
        }
    }
}
