/*
 * Binds the four view fields of MyAreaMainFragment from its inflated layout and clears them again.
 * The constructor looks up each view by ID as a required view of the expected type. unbind nulls
 * the fields and the stored target, so a second unbind throws IllegalStateException.
 */
package com.dravonor.android.myarea;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

import me.relex.circleindicator.CircleIndicator;

public class MyAreaMainFragment_ViewBinding<T extends MyAreaMainFragment> implements Unbinder {
  protected T target;

  public MyAreaMainFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view or a wrong type fails here at bind time, naming the field in the message.
    target.mTicketViewPager = Utils.findRequiredViewAsType(source, R.id.ticket_view_pager, "field 'mTicketViewPager'", ViewPager.class);
    target.mTicketIndicator = Utils.findRequiredViewAsType(source, R.id.ticket_indicator, "field 'mTicketIndicator'", CircleIndicator.class);
    target.mChangePassword = Utils.findRequiredViewAsType(source, R.id.change_password, "field 'mChangePassword'", TextView.class);
    target.mMyCheckins = Utils.findRequiredViewAsType(source, R.id.my_checkins, "field 'mMyCheckins'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTicketViewPager = null;
    target.mTicketIndicator = null;
    target.mChangePassword = null;
    target.mMyCheckins = null;

    this.target = null;
  }
}
