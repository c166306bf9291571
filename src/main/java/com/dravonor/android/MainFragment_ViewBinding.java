/*
 * Connects MainFragment's annotated fields and click handlers to the views of an inflated layout.
 * The constructor looks up each view by id, casts it to the field's type and stores it in the
 * fragment, and for ids that have a handler it attaches a debouncing listener that calls the
 * matching fragment method. Views with handlers are also kept in private fields, so unbind can
 * later detach their listeners and drop references in both directions. The constructor runs once
 * on an inflated layout before the fragment reads its fields, and unbind may run only once after
 * that.
 */
package com.dravonor.android;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
  /**
   * Kept until unbind sets it to null; a null target marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Each of these fields holds a view whose listener this class attached, so unbind can still
   * reach it after the fragment's fields are nulled. The two VoJ views below have no field in the
   * fragment at all.
   */
  private View viewMyArea;
  private View viewMyVcard;
  private View viewSocialStream;
  private View viewTrendvision;
  private View viewAroundVioro;
  private View viewAroundMe;
  private View viewEkeCircularEconomy;
  private View viewTrainup;
  private View viewMyTicket;
  private View viewNewProduct;

  private View viewVojStartupAndCarats;
  private View viewVojVovintage;

  public MainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming this description if the id is
    // missing, and castView throws if the view is not a Button; the description text is used only
    // in those messages.
    view = Utils.findRequiredView(source, R.id.button_myarea, "field 'mMyAreaButton' and method 'onMyAreaClicked'");
    target.mMyAreaButton = Utils.castView(view, R.id.button_myarea, "field 'mMyAreaButton'", Button.class);
    viewMyArea = view;
    // A second click on any debounced view is ignored until a task posted after the first click
    // has run, so a quick double tap fires the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyAreaClicked();
      }
    });
    // Bound without a listener: the fragment sets its own in updateWhereAmIStatus, so unbind does
    // not clear a listener on this view.
    target.mWhereAmIButton = Utils.findRequiredViewAsType(source, R.id.where_am_i, "field 'mWhereAmIButton'", Button.class);
    view = Utils.findRequiredView(source, R.id.myvcard_button, "field 'mMyvcardButton' and method 'onMyVcardClick'");
    target.mMyvcardButton = Utils.castView(view, R.id.myvcard_button, "field 'mMyvcardButton'", Button.class);
    viewMyVcard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyVcardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.socialstream_button, "field 'mSocialStreamButton' and method 'onSocialStreamClick'");
    target.mSocialStreamButton = Utils.castView(view, R.id.socialstream_button, "field 'mSocialStreamButton'", Button.class);
    viewSocialStream = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSocialStreamClick();
      }
    });
    // Bound as a plain View with no cast, matching the View type of the fragment's field.
    target.mButtonCommunity = Utils.findRequiredView(source, R.id.button_community, "field 'mButtonCommunity'");
    view = Utils.findRequiredView(source, R.id.trendvision_button, "field 'mButtonTrendvision' and method 'onTrendvisionClick'");
    target.mButtonTrendvision = Utils.castView(view, R.id.trendvision_button, "field 'mButtonTrendvision'", Button.class);
    viewTrendvision = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrendvisionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.aroundvioro_button, "field 'mButtonAroundcity' and method 'onAroundDravonorClick'");
    target.mButtonAroundcity = Utils.castView(view, R.id.aroundvioro_button, "field 'mButtonAroundcity'", Button.class);
    viewAroundVioro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAroundDravonorClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.aroundme_button, "field 'mButtonAroundMe' and method 'onAroundMeClick'");
    target.mButtonAroundMe = Utils.castView(view, R.id.aroundme_button, "field 'mButtonAroundMe'", Button.class);
    viewAroundMe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAroundMeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.eke_circular_economy_button, "field 'mButtonEkeCircularEconomy' and method 'onEkeCircularEconomyClick'");
    target.mButtonEkeCircularEconomy = Utils.castView(view, R.id.eke_circular_economy_button, "field 'mButtonEkeCircularEconomy'", Button.class);
    viewEkeCircularEconomy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEkeCircularEconomyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.trainup_button, "field 'mButtonTrainup' and method 'onTrainupClick'");
    target.mButtonTrainup = Utils.castView(view, R.id.trainup_button, "field 'mButtonTrainup'", Button.class);
    viewTrainup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrainupClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.myticket_button, "field 'mMyticketButton' and method 'onMyTicketClicked'");
    target.mMyticketButton = Utils.castView(view, R.id.myticket_button, "field 'mMyticketButton'", Button.class);
    viewMyTicket = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyTicketClicked();
      }
    });
    // The events and map views are bound without listeners here, because the fragment attaches its
    // own in onCreateView.
    target.mEventButton = Utils.findRequiredViewAsType(source, R.id.button_eventi, "field 'mEventButton'", TextView.class);
    view = Utils.findRequiredView(source, R.id.newproduct_button, "field 'mNewProdButton' and method 'onNewProductClick'");
    target.mNewProdButton = Utils.castView(view, R.id.newproduct_button, "field 'mNewProdButton'", TextView.class);
    viewNewProduct = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewProductClick();
      }
    });
    target.mappaButton = Utils.findRequiredViewAsType(source, R.id.button_mappa, "field 'mappaButton'", TextView.class);
    // The description names only a method, so this view is stored in this class alone and never in
    // the fragment.
    view = Utils.findRequiredView(source, R.id.button_voj_startupandcarats, "method 'onVojStartupandcaratsButtonClick'");
    viewVojStartupAndCarats = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVojStartupandcaratsButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_voj_vovintage, "method 'onVojVovintageButtonClick'");
    viewVojVovintage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVojVovintageButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields means the fragment no longer holds the views once its view hierarchy is
    // gone.
    target.mMyAreaButton = null;
    target.mWhereAmIButton = null;
    target.mMyvcardButton = null;
    target.mSocialStreamButton = null;
    target.mButtonCommunity = null;
    target.mButtonTrendvision = null;
    target.mButtonAroundcity = null;
    target.mButtonAroundMe = null;
    target.mButtonEkeCircularEconomy = null;
    target.mButtonTrainup = null;
    target.mMyticketButton = null;
    target.mEventButton = null;
    target.mNewProdButton = null;
    target.mappaButton = null;

    // Clearing the listeners removes the views' references to target held by the anonymous
    // listeners, and nulling each field drops this object's reference to the view.
    viewMyArea.setOnClickListener(null);
    viewMyArea = null;
    viewMyVcard.setOnClickListener(null);
    viewMyVcard = null;
    viewSocialStream.setOnClickListener(null);
    viewSocialStream = null;
    viewTrendvision.setOnClickListener(null);
    viewTrendvision = null;
    viewAroundVioro.setOnClickListener(null);
    viewAroundVioro = null;
    viewAroundMe.setOnClickListener(null);
    viewAroundMe = null;
    viewEkeCircularEconomy.setOnClickListener(null);
    viewEkeCircularEconomy = null;
    viewTrainup.setOnClickListener(null);
    viewTrainup = null;
    viewMyTicket.setOnClickListener(null);
    viewMyTicket = null;
    viewNewProduct.setOnClickListener(null);
    viewNewProduct = null;
    viewVojStartupAndCarats.setOnClickListener(null);
    viewVojStartupAndCarats = null;
    viewVojVovintage.setOnClickListener(null);
    viewVojVovintage = null;

    // Set last, after all the cleanup above has run, so a repeated call hits the check at the top.
    this.target = null;
  }
}
