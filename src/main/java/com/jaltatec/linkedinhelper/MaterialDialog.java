/*
 * A progress dialog whose show call replaces the standard AlertDialog content with the
 * material_progress layout.
 */
package com.jaltatec.linkedinhelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MaterialDialog extends AlertDialog {

    protected MaterialDialog(Context context) {
        super(context);
    }

    protected MaterialDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MaterialDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        super.show();
        // AlertDialog installs its own layout while it is first being shown, so the custom layout
        // is set after super.show to replace it; it is set again on every show.
        setContentView(R.layout.material_progress);
    }
}
