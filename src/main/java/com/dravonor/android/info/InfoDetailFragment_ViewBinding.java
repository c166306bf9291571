/*
 * Connects InfoDetailFragment's four view fields to views in its layout and routes taps on both
 * arrows to onViewClicked. The constructor looks each view up by id and fails if one is absent or
 * of the wrong type; unbind undoes every assignment and listener and may run only once.
 */
package com.dravonor.android.info;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class InfoDetailFragment_ViewBinding<T extends InfoDetailFragment> implements Unbinder {
  protected T target;

  /**
   * The arrow views are kept so unbind can remove their click listeners.
   */
  private View view2131296584;

  private View view2131296726;

  public InfoDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.left_arrow, "field 'mLeftArrow' and method 'onViewClicked'");
    target.mLeftArrow = Utils.castView(view, R.id.left_arrow, "field 'mLeftArrow'", ImageView.class);
    view2131296584 = view;
    // DebouncingOnClickListener drops repeat taps that arrive before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_arrow, "field 'mRightArrow' and method 'onViewClicked'");
    target.mRightArrow = Utils.castView(view, R.id.right_arrow, "field 'mRightArrow'", ImageView.class);
    view2131296726 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLeftArrow = null;
    target.mTitle = null;
    target.mRightArrow = null;
    target.mContent = null;

    view2131296584.setOnClickListener(null);
    view2131296584 = null;
    view2131296726.setOnClickListener(null);
    view2131296726 = null;

    this.target = null;
  }
}
