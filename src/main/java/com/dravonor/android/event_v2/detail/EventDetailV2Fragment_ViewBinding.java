/*
 * Wires the views of fragment_event_detail_v2 into EventDetailV2Fragment's package-private fields
 * and sends taps on the check-in button to onCheckinClicked. unbind undoes both. The fragment gets
 * this object from ButterKnife.bind in onCreateView and calls unbind in onDestroyView.
 */
package com.dravonor.android.event_v2.detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class EventDetailV2Fragment_ViewBinding<T extends EventDetailV2Fragment> implements Unbinder {
  protected T target;

  private View checkinClickedView;

  public EventDetailV2Fragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mEventTag = Utils.findRequiredViewAsType(source, R.id.event_detail_tag, "field 'mEventTag'", TextView.class);
    target.mEventTitle = Utils.findRequiredViewAsType(source, R.id.event_detail_title, "field 'mEventTitle'", TextView.class);
    target.mEventDate = Utils.findRequiredViewAsType(source, R.id.event_detail_date, "field 'mEventDate'", TextView.class);
    target.mEventPlace = Utils.findRequiredViewAsType(source, R.id.event_detail_place, "field 'mEventPlace'", TextView.class);
    target.mEventDescr = Utils.findRequiredViewAsType(source, R.id.event_detail_descr, "field 'mEventDescr'", TextView.class);
    // A single lookup serves both the field and the click handler. findRequiredView throws if the
    // layout lacks the id, and the message names the field and the method.
    View view = Utils.findRequiredView(source, R.id.event_detail_checkin, "field 'mCheckinButton' and method 'onCheckinClicked'");
    target.mCheckinButton = Utils.castView(view, R.id.event_detail_checkin, "field 'mCheckinButton'", TextView.class);
    checkinClickedView = view;
    // The debouncing listener ignores further taps until a reset posted to the main thread has
    // run, so a very fast double tap calls onCheckinClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckinClicked();
      }
    });
    target.mChampionsHeader = Utils.findRequiredView(source, R.id.event_detail_champions_header, "field 'mChampionsHeader'");
    target.mChampionsList = Utils.findRequiredViewAsType(source, R.id.event_detail_champions, "field 'mChampionsList'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEventTag = null;
    target.mEventTitle = null;
    target.mEventDate = null;
    target.mEventPlace = null;
    target.mEventDescr = null;
    target.mCheckinButton = null;
    target.mChampionsHeader = null;
    target.mChampionsList = null;

    // Removing the listener drops the anonymous class's hold on target, so the view no longer
    // reaches the fragment.
    checkinClickedView.setOnClickListener(null);
    checkinClickedView = null;

    this.target = null;
  }
}
