/*
 * Confirm dialog built fluently: the set methods store texts and listeners, and onCreate copies
 * them into the layout when the dialog first shows. Clicking either button calls its listener with
 * the dialog and then dismisses it.
 */
package com.cyterex.driver.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyterex.driver.R;

/**
 * Confirm dialog with a title, a message and two buttons, set up fluently. Either button calls its
 * listener and then closes the dialog.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    /**
     * These values are read only in onCreate, which runs on the first show, so later set calls do
     * not change the visible texts.
     */
    private String title, message, cancel, confirm;
    private IOnCancelListener cancelListener;
    private IOnConfirmListener confirmListener;

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CustomDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CustomDialog setCancel(String cancel, IOnCancelListener listener) {
        this.cancel = cancel;
        this.cancelListener = listener;
        return this;
    }

    public CustomDialog setConfirm(String confirm, IOnConfirmListener listener) {
        this.confirm = confirm;
        this.confirmListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView; Android refuses window features once content has been
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvMessage = findViewById(R.id.tv_message);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        tvTitle.setText(title);
        tvMessage.setText(message);
        tvCancel.setText(cancel);
        tvConfirm.setText(confirm);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both setCancel and setConfirm must be called with listeners before the buttons are
        // clicked, since the listener is invoked without a null check. The listener runs before
        // dismiss, so it can still use the dialog.
        switch (v.getId()) {
            case R.id.tv_cancel:
                cancelListener.onCancel(this);
                dismiss();
                break;
            case R.id.tv_confirm:
                confirmListener.onConfirm(this);
                dismiss();
                break;
        }
    }

    public interface IOnCancelListener {
        void onCancel(CustomDialog dialog);
    }

    public interface IOnConfirmListener {
        void onConfirm(CustomDialog dialog);
    }
}
