/*
 * Connects AroundVioroDetailDetailFragment to its layout. It fills the five display fields and the
 * two buttons, and routes button clicks to onCallShopClicked and onMailShopClicked. unbind clears
 * the fields and detaches both listeners.
 */
package com.dravonor.android.around_vioro.detail;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class AroundVioroDetailDetailFragment_ViewBinding<T extends AroundVioroDetailDetailFragment> implements Unbinder {
  protected T target;

  private View view2131296356;

  private View view2131296603;

  public AroundVioroDetailDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mShopName = Utils.findRequiredViewAsType(source, R.id.shop_name, "field 'mShopName'", TextView.class);
    target.mShopAddress = Utils.findRequiredViewAsType(source, R.id.shop_address, "field 'mShopAddress'", TextView.class);
    target.mShopWebsite = Utils.findRequiredViewAsType(source, R.id.shop_website, "field 'mShopWebsite'", TextView.class);
    target.mShopPrice = Utils.findRequiredViewAsType(source, R.id.shop_price, "field 'mShopPrice'", TextView.class);
    target.mLinearlayoutDetails = Utils.findRequiredViewAsType(source, R.id.linearlayout_details, "field 'mLinearlayoutDetails'", LinearLayout.class);
    // The same view fills the button field and gets the click listener. castView throws if
    // call_shop is not a Button.
    view = Utils.findRequiredView(source, R.id.call_shop, "field 'mCallShop' and method 'onCallShopClicked'");
    target.mCallShop = Utils.castView(view, R.id.call_shop, "field 'mCallShop'", Button.class);
    view2131296356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallShopClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.mail_shop, "field 'mMailShop' and method 'onMailShopClicked'");
    target.mMailShop = Utils.castView(view, R.id.mail_shop, "field 'mMailShop'", Button.class);
    view2131296603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMailShopClicked();
      }
    });
  }

  /**
   * A second call throws because target is already null.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mShopName = null;
    target.mShopAddress = null;
    target.mShopWebsite = null;
    target.mShopPrice = null;
    target.mLinearlayoutDetails = null;
    target.mCallShop = null;
    target.mMailShop = null;

    view2131296356.setOnClickListener(null);
    view2131296356 = null;
    view2131296603.setOnClickListener(null);
    view2131296603 = null;

    this.target = null;
  }
}
