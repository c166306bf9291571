/*
 * Builds a title-less dialog from the dialog_info layout with the given icon and message, and its
 * OK button only dismisses it.
 */
package com.dravonor.android.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravonor.android.R;

/**
 * A short notice: an icon and a message, closed with OK.
 */
public class InfoDialog extends Dialog {

    public InfoDialog(Context context, @DrawableRes int icon, String message) {
        super(context);
        // This must come before setContentView, because the platform throws if a window feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_info);
        ((ImageView) findViewById(R.id.dialog_icon)).setImageResource(icon);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        // The casts and calls here depend on dialog_info defining dialog_icon, dialog_message and
        // dialog_ok, since findViewById returns null for a missing id.
        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
