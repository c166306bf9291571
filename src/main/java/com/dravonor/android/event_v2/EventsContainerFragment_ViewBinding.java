/*
 * Links EventsContainerFragment's view fields to views in the inflated layout and clears them
 * again on unbind.
 */
package com.dravonor.android.event_v2;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class EventsContainerFragment_ViewBinding<T extends EventsContainerFragment> implements Unbinder {
  protected T target;

  public EventsContainerFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Required lookups throw if either id is absent from the layout or names a view of another
    // type.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_container, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_contianer, "field 'mTabLayout'", TabLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, since the target reference is dropped after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mTabLayout = null;

    this.target = null;
  }
}
