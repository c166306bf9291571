/*
 * Wires the three views of one community list row into a ViewHolder and later clears them again.
 * The constructor looks each view up by id in the row's root view and throws, naming the field, if
 * the view is missing or has the wrong type. unbind nulls those fields and then the target, so
 * calling unbind a second time throws.
 */
package com.dravonor.android.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class CommunityFragment$CommunityListAdapter$ViewHolder_ViewBinding<T extends CommunityFragment.CommunityListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public CommunityFragment$CommunityListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mCommunityIcon = Utils.findRequiredViewAsType(source, R.id.community_icon, "field 'mCommunityIcon'", ImageView.class);
    target.mCommunityName = Utils.findRequiredViewAsType(source, R.id.community_name, "field 'mCommunityName'", TextView.class);
    target.mCommunitySubtitle = Utils.findRequiredViewAsType(source, R.id.community_subtitle, "field 'mCommunitySubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCommunityIcon = null;
    target.mCommunityName = null;
    target.mCommunitySubtitle = null;

    this.target = null;
  }
}
