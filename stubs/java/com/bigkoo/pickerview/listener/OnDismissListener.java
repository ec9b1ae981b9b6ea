/*
 * Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.listener.OnDismissListener).
 */
package com.bigkoo.pickerview.listener;

/**
 * Told when the picker goes away (after submit, cancel or back); o is the picker.
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
