/*
 * Binds the row holder's text view field to the view with id text_view in the inflated row, and
 * clears it again on unbind. A second unbind finds target already null and throws
 * IllegalStateException, so each binding can be unbound only once.
 */
package com.dravonor.android.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class ListDialogV2Adapter$ViewHolder_ViewBinding<T extends ListDialogV2Adapter.ViewHolder> implements Unbinder {
  protected T target;

  public ListDialogV2Adapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'mTextView'", FontTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextView = null;

    this.target = null;
  }
}
