/*
 * Builds a title-less dialog from the dialog_custom layout, filling its title, message and two
 * button texts from values collected by the chained Builder. create wires each button to call its
 * listener with the dialog and the matching DialogInterface constant. The dialog never dismisses
 * itself, so closing it is left to the listener.
 */
package com.cyterex.driver.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

import com.cyterex.driver.R;

/**
 * Two-button confirm dialog built AlertDialog-style through CustomDialog.Builder. The buttons hand
 * the dialog and BUTTON_POSITIVE/BUTTON_NEGATIVE to their listener, which closes it.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title, message, positiveText, negativeText;
        /**
         * Both listeners are called without a null check, so both buttons need to have been set
         * before either button is clicked.
         */
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Setters may come in any order; create reads the values once, so later setter calls do
         * not change a dialog already made.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // The no-title feature is requested before setContentView, which Android requires for
            // window features.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_custom);
            ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
            TextView positive = dialog.findViewById(R.id.tv_confirm);
            TextView negative = dialog.findViewById(R.id.tv_cancel);
            positive.setText(positiveText);
            negative.setText(negativeText);
            positive.setOnClickListener(v -> positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
            negative.setOnClickListener(v -> negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
            return dialog;
        }
    }
}
