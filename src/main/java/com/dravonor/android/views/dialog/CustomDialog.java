package com.dravonor.android.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dravonor.android.R;

/**
 * The app's dialog: a title and a message, either with OK/Cancel buttons that report to a
 * callback, or of a type: INFO and ERROR close with OK, LOADING shows a spinner and cannot be
 * closed until it is dismissed or switched to an error with showError.
 */
public class CustomDialog extends Dialog {

    public enum DIALOG_TYPE {INFO, LOADING, ERROR}

    public interface DialogCallback {
        void onOkClick(Dialog dialog);

        void onCancelClick(Dialog dialog);
    }

    private final TextView mMessage;
    private final View mProgress;
    private final TextView mOkButton;
    private final TextView mCancelButton;

    /**
     * Shared setup. OK closes the dialog unless the callback constructor replaces this listener.
     */
    private CustomDialog(Context context, String title, String message) {
        super(context);
        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        mMessage = (TextView) findViewById(R.id.dialog_message);
        mMessage.setText(message);
        mProgress = findViewById(R.id.dialog_progress);
        mOkButton = (TextView) findViewById(R.id.dialog_ok);
        mCancelButton = (TextView) findViewById(R.id.dialog_cancel);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public CustomDialog(Context context, String title, String message, DIALOG_TYPE type) {
        this(context, title, message);
        // LOADING hides OK and ignores Back, so the dialog stays until it is dismissed or
        // showError is called.
        boolean loading = type == DIALOG_TYPE.LOADING;
        mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mOkButton.setVisibility(loading ? View.GONE : View.VISIBLE);
        // Typed dialogs never show Cancel.
        mCancelButton.setVisibility(View.GONE);
        setCancelable(!loading);
    }

    public CustomDialog(Context context, String title, String message, boolean showOk, boolean showCancel,
                        final DialogCallback callback) {
        this(context, title, message);
        mProgress.setVisibility(View.GONE);
        mOkButton.setVisibility(showOk ? View.VISIBLE : View.GONE);
        mCancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // Replaces the closing listener. OK now only calls the callback, which must dismiss the
        // dialog itself.
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onOkClick(CustomDialog.this);
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not close the dialog either. Back still closes it without calling
                // the callback.
                callback.onCancelClick(CustomDialog.this);
            }
        });
    }

    /**
     * Turns the dialog into an error that the user can close.
     */
    public void showError(String message) {
        mMessage.setText(message);
        mProgress.setVisibility(View.GONE);
        // Cancel stays hidden, as a typed dialog had it.
        mOkButton.setVisibility(View.VISIBLE);
        setCancelable(true);
    }
}
