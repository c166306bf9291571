/*
 * Binds and releases the three view fields of a TicketViewPagerAdapter.TicketItem. The constructor
 * looks each one up by id in the source view. unbind() clears them and marks this binding as used
 * up.
 */
package com.dravonor.android.myarea;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class TicketViewPagerAdapter$TicketItem_ViewBinding<T extends TicketViewPagerAdapter.TicketItem> implements Unbinder {
  protected T target;

  public TicketViewPagerAdapter$TicketItem_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup uses the named field in its error message if the id is missing from the source
    // view.
    target.mMainLayout = Utils.findRequiredView(source, R.id.main_layout, "field 'mMainLayout'");
    target.mTicketNumber = Utils.findRequiredViewAsType(source, R.id.ticket_number, "field 'mTicketNumber'", TextView.class);
    target.mTicketTypeIcon = Utils.findRequiredViewAsType(source, R.id.ticket_type_icon, "field 'mTicketTypeIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMainLayout = null;
    target.mTicketNumber = null;
    target.mTicketTypeIcon = null;

    // Dropping the target reference is what makes any later unbind() throw.
    this.target = null;
  }
}
