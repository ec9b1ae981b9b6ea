/*
 * A grid layout manager with no added behaviour; it passes its four arguments straight to
 * GridLayoutManager.
 */
package com.cyterex.driver.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout of the feedback pictures.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
