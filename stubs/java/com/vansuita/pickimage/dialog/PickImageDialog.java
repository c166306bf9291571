// Stand-in for vansuita PickImage's PickImageDialog: a support DialogFragment that waits for a test to choose (pick/fail), then delivers the PickResult to the hosting activity (an IPickResult), and dismisses itself.
package com.vansuita.pickimage.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;

public class PickImageDialog extends DialogFragment {

    private static final String TAG = "PickImageDialog";

    /** The dialog on screen, waiting for a choice. */
    private static PickImageDialog sShown;

    /**
     * The setup is ignored and the dialog has no camera or gallery buttons, unlike the library's.
     */
    public static PickImageDialog build(PickSetup setup) {
        return new PickImageDialog();
    }

    public PickImageDialog show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), TAG);
        sShown = this;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle("Pick an image").create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sShown == this) {
            sShown = null;
        }
    }

    /** Test hook (not in the real API): the shown picker returns this image file. False when no picker is shown. */
    public static boolean pick(File image) {
        return deliver(new PickResult(Uri.fromFile(image), image.getAbsolutePath(), null));
    }

    /** Test hook (not in the real API): the shown picker ends with this error. False when no picker is shown. */
    public static boolean fail(Exception error) {
        return deliver(new PickResult(null, null, error));
    }

    private static boolean deliver(PickResult result) {
        PickImageDialog dialog = sShown;
        if (dialog == null) {
            return false;
        }
        sShown = null;
        FragmentActivity activity = dialog.getActivity();
        dialog.dismissAllowingStateLoss();
        if (activity instanceof IPickResult) {
            ((IPickResult) activity).onPickResult(result);
        }
        return true;
    }
}
