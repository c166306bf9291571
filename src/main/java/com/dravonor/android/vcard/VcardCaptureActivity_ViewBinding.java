/*
 * Assigns the activity's scanner and loading views from a source view when binding and clears them
 * on unbind. Both lookups are required, so a layout lacking either id fails at bind time.
 */
package com.dravonor.android.vcard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public final class VcardCaptureActivity_ViewBinding implements Unbinder {
    private VcardCaptureActivity target;

    @UiThread
    public VcardCaptureActivity_ViewBinding(VcardCaptureActivity target, View source) {
        this.target = target;

        target.mDecoderView = Utils.findRequiredViewAsType(source, R.id.qrdecoderview, "field 'mDecoderView'", ZXingScannerView.class);
        target.mLoadingLayout = Utils.findRequiredView(source, R.id.loading_layout, "field 'mLoadingLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        VcardCaptureActivity target = this.target;
        // Nulling the target on the first call makes a second unbind throw, rather than clearing
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDecoderView = null;
        target.mLoadingLayout = null;
    }
}
