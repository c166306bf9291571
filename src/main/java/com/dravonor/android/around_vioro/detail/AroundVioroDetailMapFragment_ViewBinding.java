/*
 * Connects AroundVioroDetailMapFragment to its layout: the constructor stores the map_view MapView
 * in the fragment's mMapView and wires the button_navigate view to onViewClicked through a
 * DebouncingOnClickListener, which ignores repeated taps in quick succession. unbind undoes both,
 * clearing the fragment field and the listener, and sets target to null so a second unbind throws.
 */
package com.dravonor.android.around_vioro.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.dravonor.android.R;

public class AroundVioroDetailMapFragment_ViewBinding<T extends AroundVioroDetailMapFragment> implements Unbinder {
  protected T target;

  private View view2131296343;

  @UiThread
  public AroundVioroDetailMapFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception if the layout lacks the id or the view has
    // another type.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.button_navigate, "method 'onViewClicked'");
    view2131296343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the fragment's mMapView is null, which the fragment's onDestroy,
    // onSaveInstanceState and onLowMemory guard against.
    target.mMapView = null;

    view2131296343.setOnClickListener(null);
    view2131296343 = null;

    this.target = null;
  }
}
