/*
 * Wires NewProductAttachmentView to its layout by assigning the root_layout view to mRootLayout
 * and routing taps on it to onRootLayoutClicked; unbind undoes both.
 */
package com.dravonor.android.newproduct;

import android.support.annotation.CallSuper;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class NewProductAttachmentView_ViewBinding<T extends NewProductAttachmentView> implements Unbinder {
    protected T target;

    private View rootLayoutView;

    public NewProductAttachmentView_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks R.id.root_layout, and its message names the
        // field and method involved.
        view = Utils.findRequiredView(source, R.id.root_layout, "field 'mRootLayout' and method 'onRootLayoutClicked'");
        target.mRootLayout = Utils.castView(view, R.id.root_layout, "field 'mRootLayout'", ViewGroup.class);
        rootLayoutView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has run once
        // more, so a rapid double tap calls onRootLayoutClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRootLayoutClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRootLayout = null;

        rootLayoutView.setOnClickListener(null);
        rootLayoutView = null;

        this.target = null;
    }
}
