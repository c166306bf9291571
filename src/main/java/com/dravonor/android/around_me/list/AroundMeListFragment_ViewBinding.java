/*
 * Binds the six views of AroundMeListFragment's layout into its fields. Every lookup is required
 * and checked against its class, so a missing id or a wrong view type throws when the fragment
 * binds rather than later. unbind nulls the same six fields and then target, which makes a second
 * unbind throw.
 */
package com.dravonor.android.around_me.list;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class AroundMeListFragment_ViewBinding<T extends AroundMeListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AroundMeListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mHeaderBkgImageView = Utils.findRequiredViewAsType(source, R.id.header_bkg_image, "field 'mHeaderBkgImageView'", ImageView.class);
    target.mHeaderIconImageView = Utils.findRequiredViewAsType(source, R.id.header_icon_image, "field 'mHeaderIconImageView'", ImageView.class);
    target.mFoodLayout = Utils.findRequiredViewAsType(source, R.id.food_layout, "field 'mFoodLayout'", FrameLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    // Example: if progress_bar were not a ProgressBar in the layout, the checked cast would fail
    // and the error would name field 'mProgressBar'.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the references to views, so the fragment can outlive its view
    // hierarchy without holding on to it.
    target.mHeaderBkgImageView = null;
    target.mHeaderIconImageView = null;
    target.mFoodLayout = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mProgressBar = null;

    this.target = null;
  }
}
