/*
 * Fills the header, food container, pager and tab fields of AroundVioroDetailFragment from its
 * layout. It wires no click listeners, so unbind only nulls those fields.
 */
package com.dravonor.android.around_vioro.detail;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class AroundVioroDetailFragment_ViewBinding<T extends AroundVioroDetailFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if its id is missing or of the wrong type, so the layout must contain all
   * five ids, including food_layout.
   */
  public AroundVioroDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mHeaderBkgImageView = Utils.findRequiredViewAsType(source, R.id.header_bkg_image, "field 'mHeaderBkgImageView'", ImageView.class);
    target.mHeaderTextView = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'mHeaderTextView'", TextView.class);
    target.mFoodLayout = Utils.findRequiredViewAsType(source, R.id.food_layout, "field 'mFoodLayout'", FrameLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
  }

  /**
   * Calling this a second time throws, because target is set to null at the end of the first call.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeaderBkgImageView = null;
    target.mHeaderTextView = null;
    target.mFoodLayout = null;
    target.mViewPager = null;
    target.mTabLayout = null;

    this.target = null;
  }
}
