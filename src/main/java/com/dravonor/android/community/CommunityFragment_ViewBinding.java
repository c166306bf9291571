/*
 * Assigns CommunityFragment's grid from the inflated view and clears it again on unbind, after
 * which the binding no longer refers to the fragment.
 */
package com.dravonor.android.community;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

/**
 * Binds the community grid of CommunityFragment; the lookup throws if the layout lacks the id.
 */
public class CommunityFragment_ViewBinding<T extends CommunityFragment> implements Unbinder {
  protected T target;

  public CommunityFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mCommunityList = Utils.findRequiredViewAsType(source, R.id.community_list, "field 'mCommunityList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Only one unbind per binding: the first sets target to null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCommunityList = null;

    this.target = null;
  }
}
