/*
 * Connects NewProductListFragment's recyclerView field to its view in the layout, and clears it
 * again on unbind.
 */
package com.dravonor.android.newproduct;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

/**
 * Binds the product list of NewProductListFragment; the lookup throws if the layout lacks the id.
 */
public class NewProductListFragment_ViewBinding<T extends NewProductListFragment> implements Unbinder {
  protected T target;

  public NewProductListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    // Dropping the target means the binding no longer holds the fragment.
    this.target = null;
  }
}
