/*
 * Attaches JunkerFragment's install button to the inflated view and routes its clicks to
 * onButtonInstallJunkerClicked. The constructor looks the view up, stores it in both the target
 * field and view2131296338, so unbind can later remove the listener. unbind nulls everything and
 * may run only once.
 */
package com.dravonor.android.junker;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class JunkerFragment_ViewBinding<T extends JunkerFragment> implements Unbinder {
  protected T target;

  private View view2131296338;

  @UiThread
  public JunkerFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the layout lacks this id; the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.button_install_junker, "field 'mButtonInstallJunker' and method 'onButtonInstallJunkerClicked'");
    target.mButtonInstallJunker = Utils.castView(view, R.id.button_install_junker, "field 'mButtonInstallJunker'", Button.class);
    view2131296338 = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so the store
    // intent is not launched twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonInstallJunkerClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; clearing it at the end is what makes a second call
    // fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mButtonInstallJunker = null;

    view2131296338.setOnClickListener(null);
    view2131296338 = null;

    this.target = null;
  }
}
