/*
 * Fills the fragment's list and empty-state fields from its root view and routes taps on the quick
 * action button to onVCardQuickActionClick. unbind undoes both and may run only once.
 */
package com.dravonor.android.vcard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class MyVcardFragment_ViewBinding<T extends MyVcardFragment> implements Unbinder {
  protected T target;

  private View view2131296289;

  public MyVcardFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mVCardList = Utils.findRequiredViewAsType(source, R.id.vcard_list, "field 'mVCardList'", RecyclerView.class);
    target.mNoVcardLayout = Utils.findRequiredViewAsType(source, R.id.no_vcard_layout, "field 'mNoVcardLayout'", ViewGroup.class);
    view2131296289 = Utils.findRequiredView(source, R.id.add_vcard_quick_action, "method 'onVCardQuickActionClick'");
    // The debouncing listener ignores repeated taps delivered in quick succession, so a double tap
    // runs the permission check only once.
    view2131296289.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVCardQuickActionClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVCardList = null;
    target.mNoVcardLayout = null;

    // The listener captures target, so it is detached before the fields are cleared.
    view2131296289.setOnClickListener(null);
    view2131296289 = null;

    this.target = null;
  }
}
