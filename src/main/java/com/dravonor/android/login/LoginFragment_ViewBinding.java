/*
 * Attaches LoginFragment's title, social buttons, recovery link and divider to the inflated
 * layout, and routes the LinkedIn and password recovery clicks to the fragment's methods. Both
 * clickable views are also kept in view2131296339 and view2131296346 so unbind can remove their
 * listeners after nulling every target field. The constructor runs inside ButterKnife.bind, before
 * onCreateView uses these fields, and unbind may be called only once.
 */
package com.dravonor.android.login;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.dravonor.android.R;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
  protected T target;

  private View view2131296339;

  private View view2131296346;

  @UiThread
  public LoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, using the description string, when the id is missing or the
    // view has a different type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mFacebookLoginButton = Utils.findRequiredViewAsType(source, R.id.button_facebook_login, "field 'mFacebookLoginButton'", LoginButton.class);
    // The LinkedIn view is fetched once and serves both as the button field and as the click
    // source.
    view = Utils.findRequiredView(source, R.id.button_linkedin_login, "field 'mLinkedinLoginButton' and method 'onLinkedinButtonClick'");
    target.mLinkedinLoginButton = Utils.castView(view, R.id.button_linkedin_login, "field 'mLinkedinLoginButton'", Button.class);
    view2131296339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinkedinButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_password_recovery, "field 'mButtonPasswordRecovery' and method 'onPasswordRecoveryClicked'");
    // Kept as a plain View; the fragment only changes its visibility and receives its clicks.
    target.mButtonPasswordRecovery = view;
    view2131296346 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordRecoveryClicked();
      }
    });
    // Divider gets no listener, so unbind only nulls its field.
    target.mSocialLoginDivider = Utils.findRequiredView(source, R.id.social_login_divider, "field 'mSocialLoginDivider'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means this binding was already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mFacebookLoginButton = null;
    target.mLinkedinLoginButton = null;
    target.mButtonPasswordRecovery = null;
    target.mSocialLoginDivider = null;

    // Listeners are removed so the views no longer call back into the fragment after unbinding.
    view2131296339.setOnClickListener(null);
    view2131296339 = null;
    view2131296346.setOnClickListener(null);
    view2131296346 = null;

    this.target = null;
  }
}
