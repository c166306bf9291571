/*
 * Routes clicks on the atchm_essentials_pdf view to onViewClicked of a
 * TrendvisionEssentialsFragment and detaches that listener in unbind. No target fields are
 * assigned, so unbind only clears the listener and this object's own references. A second unbind
 * throws.
 */
package com.dravonor.android.trendvision;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class TrendvisionEssentialsFragment_ViewBinding<T extends TrendvisionEssentialsFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the click listener.
   */
  private View view2131296308;

  public TrendvisionEssentialsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the handler method in the error raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.atchm_essentials_pdf, "method 'onViewClicked'");
    view2131296308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131296308.setOnClickListener(null);
    view2131296308 = null;

    this.target = null;
  }
}
