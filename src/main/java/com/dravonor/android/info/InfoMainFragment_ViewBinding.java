/*
 * Assigns InfoMainFragment's menu container and version label from its layout, failing if either
 * view is missing or of another type, and sets them back to null on unbind.
 */
package com.dravonor.android.info;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class InfoMainFragment_ViewBinding<T extends InfoMainFragment> implements Unbinder {
  protected T target;

  public InfoMainFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mInfoMenu = Utils.findRequiredViewAsType(source, R.id.info_menu, "field 'mInfoMenu'", LinearLayout.class);
    target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'mAppVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mInfoMenu = null;
    target.mAppVersion = null;

    this.target = null;
  }
}
