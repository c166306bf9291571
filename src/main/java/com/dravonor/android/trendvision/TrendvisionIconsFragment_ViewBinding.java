/*
 * Routes clicks on the atchm_icons_pdf view to onViewClicked of a TrendvisionIconsFragment and
 * removes that listener in unbind. It binds no fields on the target. unbind may run once; the
 * second call throws because target has been cleared.
 */
package com.dravonor.android.trendvision;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class TrendvisionIconsFragment_ViewBinding<T extends TrendvisionIconsFragment> implements Unbinder {
  protected T target;

  /**
   * Only reference to the clicked view, kept so unbind can detach its listener.
   */
  private View view2131296309;

  public TrendvisionIconsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The error raised when this id is missing names onViewClicked through the description string.
    view = Utils.findRequiredView(source, R.id.atchm_icons_pdf, "method 'onViewClicked'");
    view2131296309 = view;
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
    // Guards against a second unbind after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131296309.setOnClickListener(null);
    view2131296309 = null;

    this.target = null;
  }
}
