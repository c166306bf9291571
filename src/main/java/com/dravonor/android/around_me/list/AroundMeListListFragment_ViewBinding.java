/*
 * Assigns the list fragment's recycler view and empty-state text from its root view, and sets both
 * back to null on unbind. Each lookup throws when the layout lacks its id.
 */
package com.dravonor.android.around_me.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class AroundMeListListFragment_ViewBinding<T extends AroundMeListListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AroundMeListListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mNoDataTextview = Utils.findRequiredViewAsType(source, R.id.no_data_textview, "field 'mNoDataTextview'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Only one unbind per binding: the first clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mNoDataTextview = null;

    this.target = null;
  }
}
