package com.cyterex.driver.util;

import android.app.Dialog;
import android.content.Context;

import com.cyterex.driver.R;

/**
 * Loading dialog ("加载中...") shown while pictures are uploaded.
 */
public class DialogUtils extends Dialog {

    public DialogUtils(Context context, int themeResId) {
        super(context, themeResId);
        // The layout is set in the constructor, so the dialog is ready before show.
        setContentView(R.layout.dialog_loading);
    }
}
