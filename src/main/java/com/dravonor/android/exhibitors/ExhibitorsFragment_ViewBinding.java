/*
 * Sets and clears ExhibitorsFragment's one bound field, the empty-list view, for ButterKnife. The
 * fragment must call unbind at most once per binding.
 */
package com.dravonor.android.exhibitors;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

/**
 * Binds ExhibitorsFragment's empty-list layout. The lookup throws if fragment_exhibitors lacks it.
 */
public class ExhibitorsFragment_ViewBinding<T extends ExhibitorsFragment> implements Unbinder {
  protected T target;

  public ExhibitorsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The string names the field in the exception thrown when the id is absent.
    target.mEmptyListLayout = Utils.findRequiredView(source, R.id.no_exhibitors_info, "field 'mEmptyListLayout'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEmptyListLayout = null;

    this.target = null;
  }
}
