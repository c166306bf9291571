/*
 * Binds a list row's views into AroundMeListListAdapter.ViewHolder. Name and address are required.
 * left_color_view and availability_textview may be absent and are left null when the row layout
 * lacks them, so one holder fits both row layouts.
 */
package com.dravonor.android.around_me.list;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class AroundMeListListAdapter$ViewHolder_ViewBinding<T extends AroundMeListListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AroundMeListListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A plain findViewById with no check or cast, since the field is a View and is optional.
    target.mLeftColorView = source.findViewById(R.id.left_color_view);
    target.mNameTextview = Utils.findRequiredViewAsType(source, R.id.name_textview, "field 'mNameTextview'", TextView.class);
    target.mAvailabilityTextview = Utils.findOptionalViewAsType(source, R.id.availability_textview, "field 'mAvailabilityTextview'", TextView.class);
    target.mAddressTextview = Utils.findRequiredViewAsType(source, R.id.address_textview, "field 'mAddressTextview'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLeftColorView = null;
    target.mNameTextview = null;
    target.mAvailabilityTextview = null;
    target.mAddressTextview = null;

    this.target = null;
  }
}
