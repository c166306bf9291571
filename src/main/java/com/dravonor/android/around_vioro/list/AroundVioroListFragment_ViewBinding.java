/*
 * Connects AroundVioroListFragment to its layout by looking up six views by id and storing them in
 * the fragment's package-private fields. Construction fails with an exception if any id is missing
 * or has the wrong type, so the layout must contain all six. unbind sets every field back to null,
 * and since it also clears target, a second call throws IllegalStateException.
 */
package com.dravonor.android.around_vioro.list;

import android.support.annotation.CallSuper;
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

public class AroundVioroListFragment_ViewBinding<T extends AroundVioroListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AroundVioroListFragment_ViewBinding(T target, View source) {
    // Kept so unbind can reach the same fragment later.
    this.target = target;

    target.mHeaderBkgImageView = Utils.findRequiredViewAsType(source, R.id.header_bkg_image, "field 'mHeaderBkgImageView'", ImageView.class);
    target.mHeaderIconImageView = Utils.findRequiredViewAsType(source, R.id.header_icon_image, "field 'mHeaderIconImageView'", ImageView.class);
    target.mFoodLayout = Utils.findRequiredViewAsType(source, R.id.food_layout, "field 'mFoodLayout'", FrameLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, code in the fragment that touches these views, such as a late network callback
    // reaching onDataLoaded, finds them null.
    target.mHeaderBkgImageView = null;
    target.mHeaderIconImageView = null;
    target.mFoodLayout = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mProgressBar = null;

    this.target = null;
  }
}
