/*
 * Connects the vcard row holder's view fields to the views of one row layout and releases them
 * again. unbind may run only once, because a second call finds target null and throws.
 */
package com.dravonor.android.vcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class MyVcardAdapter$VcardVH_ViewBinding<T extends MyVcardAdapter.VcardVH> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required, so a row layout missing one of these ids, or holding a view of
   * another type, makes construction fail instead of leaving a field null.
   */
  public MyVcardAdapter$VcardVH_ViewBinding(T target, View source) {
    this.target = target;

    target.mInitialsBackground = Utils.findRequiredViewAsType(source, R.id.initials_background, "field 'mInitialsBackground'", ImageView.class);
    target.mInitials = Utils.findRequiredViewAsType(source, R.id.initials, "field 'mInitials'", TextView.class);
    target.mCompany = Utils.findRequiredViewAsType(source, R.id.company, "field 'mCompany'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", TextView.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", TextView.class);
    target.mCancelButton = Utils.findRequiredView(source, R.id.button_cancel, "field 'mCancelButton'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mInitialsBackground = null;
    target.mInitials = null;
    target.mCompany = null;
    target.mName = null;
    target.mEmail = null;
    target.mPhone = null;
    target.mCancelButton = null;

    // Clearing target marks the binding as used up for the check at the top of unbind.
    this.target = null;
  }
}
