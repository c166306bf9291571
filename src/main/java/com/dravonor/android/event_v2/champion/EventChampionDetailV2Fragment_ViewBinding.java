/*
 * Looks up the champion detail views by id in the fragment's inflated layout and stores them in
 * its fields. Each lookup is ButterKnife's required kind, so it throws when an id is missing.
 * unbind clears every field and then the stored target, so the fragment holds no view references
 * after its view is destroyed.
 */
package com.dravonor.android.event_v2.champion;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class EventChampionDetailV2Fragment_ViewBinding<T extends EventChampionDetailV2Fragment> implements Unbinder {
  protected T target;

  public EventChampionDetailV2Fragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mChampionImage = Utils.findRequiredViewAsType(source, R.id.champion_image, "field 'mChampionImage'", ImageView.class);
    target.mChampionName = Utils.findRequiredViewAsType(source, R.id.champion_name, "field 'mChampionName'", TextView.class);
    target.mChampionCompany = Utils.findRequiredViewAsType(source, R.id.champion_company, "field 'mChampionCompany'", TextView.class);
    target.mChampionDescr = Utils.findRequiredViewAsType(source, R.id.champion_descr, "field 'mChampionDescr'", WebView.class);
    // The header and the progress view are looked up without a type check, because their fields
    // are plain View.
    target.mEventsHeader = Utils.findRequiredView(source, R.id.events_header, "field 'mEventsHeader'");
    target.mEventList = Utils.findRequiredViewAsType(source, R.id.event_list, "field 'mEventList'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredView(source, R.id.loading_progress, "field 'mProgressBar'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mChampionImage = null;
    target.mChampionName = null;
    target.mChampionCompany = null;
    target.mChampionDescr = null;
    target.mEventsHeader = null;
    target.mEventList = null;
    target.mProgressBar = null;

    this.target = null;
  }
}
