/*
 * Binds seven views of NavigationDrawerFragment by id for ButterKnife. The constructor looks each
 * one up in the given root view and writes it straight into the target's fields; unbind clears
 * those fields and forgets the target.
 */
package com.dravonor.android;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NavigationDrawerFragment_ViewBinding<T extends NavigationDrawerFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NavigationDrawerFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup: if the id is missing from the layout, or the view is not a Button,
    // ButterKnife throws with the quoted field name in the message instead of leaving the field
    // null.
    target.mMyButton1 = Utils.findRequiredViewAsType(source, R.id.myButton1, "field 'mMyButton1'", Button.class);
    target.mMyButton2 = Utils.findRequiredViewAsType(source, R.id.myButton2, "field 'mMyButton2'", Button.class);
    target.mCommunityButton = Utils.findRequiredView(source, R.id.drawer_community, "field 'mCommunityButton'");
    target.mMyButton3 = Utils.findRequiredViewAsType(source, R.id.myButton3, "field 'mMyButton3'", Button.class);
    target.mMyButton4 = Utils.findRequiredViewAsType(source, R.id.myButton4, "field 'mMyButton4'", Button.class);
    target.mEventsButton = Utils.findRequiredView(source, R.id.drawer_events, "field 'mEventsButton'");
    target.map = Utils.findRequiredView(source, R.id.drawer_map, "field 'map'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding may be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMyButton1 = null;
    target.mMyButton2 = null;
    target.mCommunityButton = null;
    target.mMyButton3 = null;
    target.mMyButton4 = null;
    target.mEventsButton = null;
    target.map = null;

    this.target = null;
  }
}
