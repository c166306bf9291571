/*
 * Routes clicks on the atchm_icons_pdf view to onViewClicked of a TrendvisionSingleFragment and
 * detaches the listener in unbind. It sets no target fields. It shares its view id with the icons
 * binding but works on its own fragment's layout. A second unbind throws.
 */
package com.dravonor.android.trendvision;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class TrendvisionSingleFragment_ViewBinding<T extends TrendvisionSingleFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener from the bound view.
   */
  private View view2131296309;

  public TrendvisionSingleFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Looks up the shared atchm_icons_pdf id within this fragment's own inflated view.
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
    // target is cleared at the end of unbind, so any repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131296309.setOnClickListener(null);
    view2131296309 = null;

    this.target = null;
  }
}
