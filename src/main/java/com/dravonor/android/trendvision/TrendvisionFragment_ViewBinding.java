/*
 * Binds a TrendvisionFragment to its layout. It fills six TextView fields with type-checked
 * lookups and routes clicks on the icons and essentials layouts to the matching handlers. The two
 * clicked views are stored in fields so that unbind can detach their listeners. unbind nulls the
 * six target fields, removes both listeners and then clears target, so a second call throws.
 */
package com.dravonor.android.trendvision;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class TrendvisionFragment_ViewBinding<T extends TrendvisionFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the icons_layout view until unbind removes its listener.
   */
  private View view2131296556;

  /**
   * Holds the essentials_layout view until unbind removes its listener.
   */
  private View view2131296459;

  public TrendvisionFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field if the id is absent or the view is not a
    // TextView, so a layout change that drops one of these ids breaks binding.
    target.mIconsPicturesTextView = Utils.findRequiredViewAsType(source, R.id.icons_pics_textview, "field 'mIconsPicturesTextView'", TextView.class);
    target.mIconsVideosTextView = Utils.findRequiredViewAsType(source, R.id.icons_vids_textview, "field 'mIconsVideosTextView'", TextView.class);
    target.mIconsAttchsTextView = Utils.findRequiredViewAsType(source, R.id.icons_attchs_textview, "field 'mIconsAttchsTextView'", TextView.class);
    target.mEssentialsPicturesTextView = Utils.findRequiredViewAsType(source, R.id.essentials_pics_textview, "field 'mEssentialsPicturesTextView'", TextView.class);
    target.mEssentialsVideosTextView = Utils.findRequiredViewAsType(source, R.id.essentials_vids_textview, "field 'mEssentialsVideosTextView'", TextView.class);
    target.mEssentialsAttchsTextView = Utils.findRequiredViewAsType(source, R.id.essentials_attchs_textview, "field 'mEssentialsAttchsTextView'", TextView.class);
    // The local view is reused for both click targets, so each one is copied into its own field
    // before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.icons_layout, "method 'onTrendvisionIconsClick'");
    view2131296556 = view;
    // The debouncing listener ignores repeated taps that arrive before the current one is handled,
    // so a double tap posts only one event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTrendvisionIconsClick();
      }
    });
    // Same pattern for the essentials section; the description names onTrendvisionEssentialsClick
    // for the missing-view error.
    view = Utils.findRequiredView(source, R.id.essentials_layout, "method 'onTrendvisionEssentialsClick'");
    view2131296459 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTrendvisionEssentialsClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled last, so this check rejects any second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the references so the fragment no longer holds views from the layout it bound to.
    target.mIconsPicturesTextView = null;
    target.mIconsVideosTextView = null;
    target.mIconsAttchsTextView = null;
    target.mEssentialsPicturesTextView = null;
    target.mEssentialsVideosTextView = null;
    target.mEssentialsAttchsTextView = null;

    // Both listeners are removed before the fields are nulled, since the fields are the only
    // handles on those views.
    view2131296556.setOnClickListener(null);
    view2131296556 = null;
    view2131296459.setOnClickListener(null);
    view2131296459 = null;

    this.target = null;
  }
}
