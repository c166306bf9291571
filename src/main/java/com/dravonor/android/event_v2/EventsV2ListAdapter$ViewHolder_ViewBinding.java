/*
 * Looks up the five views of one event row by id in the given row view and stores them in the
 * holder's fields. Each lookup is ButterKnife's required kind, so it throws when the id is missing
 * from the row's layout. unbind clears those fields and then the stored target.
 */
package com.dravonor.android.event_v2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class EventsV2ListAdapter$ViewHolder_ViewBinding<T extends EventsV2ListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public EventsV2ListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mEventShowLogo = Utils.findRequiredViewAsType(source, R.id.event_show_logo, "field 'mEventShowLogo'", ImageView.class);
    target.mEventTag = Utils.findRequiredViewAsType(source, R.id.event_tag, "field 'mEventTag'", TextView.class);
    target.mEventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'mEventTitle'", TextView.class);
    target.mEventDate = Utils.findRequiredViewAsType(source, R.id.event_date, "field 'mEventDate'", TextView.class);
    target.mEventPlace = Utils.findRequiredViewAsType(source, R.id.event_place, "field 'mEventPlace'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEventShowLogo = null;
    target.mEventTag = null;
    target.mEventTitle = null;
    target.mEventDate = null;
    target.mEventPlace = null;

    this.target = null;
  }
}
