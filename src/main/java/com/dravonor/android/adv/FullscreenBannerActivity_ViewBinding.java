/*
 * Connects FullscreenBannerActivity to its inflated layout. It looks up the banner view into
 * mBanner and routes taps on close_button to onCloseClick. That view is kept in view2131296385 so
 * unbind can detach its listener. Both lookups are required, so a missing id fails at bind time
 * rather than later.
 */
package com.dravonor.android.adv;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dravonor.android.R;

public class FullscreenBannerActivity_ViewBinding<T extends FullscreenBannerActivity> implements Unbinder {
  protected T target;

  private View view2131296385;

  @UiThread
  public FullscreenBannerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onCloseClick'");
    view2131296385 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBanner = null;

    view2131296385.setOnClickListener(null);
    view2131296385 = null;

    this.target = null;
  }
}
