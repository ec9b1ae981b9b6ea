/*
 * A LinearLayoutManager subclass that only passes context, orientation and the reverse-layout flag
 * to its parent, adding no behaviour.
 */
package com.cyterex.driver.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The app's LinearLayoutManager for its lists.
 */
public class LinearLayoutManagers extends LinearLayoutManager {

    public LinearLayoutManagers(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
