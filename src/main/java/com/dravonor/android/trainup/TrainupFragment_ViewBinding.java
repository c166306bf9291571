/*
 * Connects a TrainupFragment to its inflated view. The constructor finds the install button,
 * stores it in mButtonInstall and routes its clicks to onButtonInstallClicked, and unbind undoes
 * both. unbind works once; a second call finds target null and throws.
 */
package com.dravonor.android.trainup;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class TrainupFragment_ViewBinding<T extends TrainupFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the button so that unbind can detach its listener even after the target's field is
   * cleared.
   */
  private View view2131296337;

  public TrainupFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the layout lacks
    // this id.
    view = Utils.findRequiredView(source, R.id.button_install, "field 'mButtonInstall' and method 'onButtonInstallClicked'");
    target.mButtonInstall = Utils.castView(view, R.id.button_install, "field 'mButtonInstall'", Button.class);
    view2131296337 = view;
    // The debouncing listener ignores further clicks that arrive before the current one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonInstallClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so this check turns a repeated unbind into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mButtonInstall = null;

    view2131296337.setOnClickListener(null);
    view2131296337 = null;

    this.target = null;
  }
}
