/*
 * Assigns the product view's title and content text views from its layout, and sets them back to
 * null on unbind; each lookup throws when its id is missing.
 */
package com.dravonor.android.around_vioro.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class AroundVioroDetailProductView_ViewBinding<T extends AroundVioroDetailProductView> implements Unbinder {
  protected T target;

  @UiThread
  public AroundVioroDetailProductView_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Only one unbind per binding: the first clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mContent = null;

    this.target = null;
  }
}
