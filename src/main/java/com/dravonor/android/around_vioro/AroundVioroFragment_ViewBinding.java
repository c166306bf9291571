/*
 * Connects AroundVioroFragment to its inflated layout. It sets the popup container and title
 * fields and wires the four tiles and the popup close button to the fragment's click methods.
 * unbind undoes all of this.
 */
package com.dravonor.android.around_vioro;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class AroundVioroFragment_ViewBinding<T extends AroundVioroFragment> implements Unbinder {
  protected T target;

  /**
   * Each clicked view is kept so that unbind can detach its listener later.
   */
  private View view2131296526;

  private View view2131296315;

  private View view2131296762;

  private View view2131296271;

  /**
   * findRequiredView and findRequiredViewAsType throw if an id is missing from the layout or has
   * the wrong type, so the layout must contain all six ids. DebouncingOnClickListener drops clicks
   * that come in rapid succession, so a double tap posts only one event.
   */
  public AroundVioroFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mPopupLayout = Utils.findRequiredViewAsType(source, R.id.popup_layout, "field 'mPopupLayout'", FrameLayout.class);
    target.mDravonorTitle = Utils.findRequiredViewAsType(source, R.id.textview_dravonor_title, "field 'mDravonorTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.food_layout, "method 'onAroundFoodClick'");
    view2131296526 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAroundFoodClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bar_layout, "method 'onAroundBarClick'");
    view2131296315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAroundBarClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.shop_layout, "method 'onAroundShopClick'");
    view2131296762 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAroundShopClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_close_popup, "method 'onViewClicked'");
    view2131296271 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  /**
   * Clears the fragment's view fields and detaches every listener. A second call finds target null
   * and throws.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPopupLayout = null;
    target.mDravonorTitle = null;

    view2131296526.setOnClickListener(null);
    view2131296526 = null;
    view2131296315.setOnClickListener(null);
    view2131296315 = null;
    view2131296762.setOnClickListener(null);
    view2131296762 = null;
    view2131296271.setOnClickListener(null);
    view2131296271 = null;

    this.target = null;
  }
}
