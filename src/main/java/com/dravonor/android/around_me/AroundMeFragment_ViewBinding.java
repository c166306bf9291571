/*
 * Wires AroundMeFragment's two entry layouts, aroundme_1_layout and aroundme_2_layout, to
 * onAroundMe1Click and onAroundMe2Click. Both use debouncing listeners, so rapid repeat taps are
 * ignored. The views are kept in view2131296302 and view2131296303 so unbind can clear their
 * listeners.
 */
package com.dravonor.android.around_me;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class AroundMeFragment_ViewBinding<T extends AroundMeFragment> implements Unbinder {
  protected T target;

  private View view2131296302;

  private View view2131296303;

  @UiThread
  public AroundMeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.aroundme_1_layout, "method 'onAroundMe1Click'");
    view2131296302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAroundMe1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.aroundme_2_layout, "method 'onAroundMe2Click'");
    view2131296303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAroundMe2Click();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the listeners drops the anonymous classes that hold target, so the views no longer
    // keep the fragment reachable.
    view2131296302.setOnClickListener(null);
    view2131296302 = null;

    view2131296303.setOnClickListener(null);
    view2131296303 = null;

    this.target = null;
  }
}
