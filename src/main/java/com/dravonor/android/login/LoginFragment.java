/*
 * Runs the login screen: email and password login, Facebook and LinkedIn sign-in, password
 * recovery and a switch to registration. Form input is checked locally first. When the
 * has_multifair_login resource flag is set, the server is asked which fairs the email belongs to,
 * and a fair is chosen before ViOroNetworkManager logs in. Login requests show and hide progress
 * through EventBus EventShowProgress events. A successful login saves the User, posts
 * EventTransactToMyArea and EventLogin, and finishes the host activity. Network callbacks return
 * early once the fragment is no longer added, because they would otherwise touch the activity and
 * resources.
 */
package com.dravonor.android.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.jaltatec.linkedinhelper.LinkedinHelper;
import com.jaltatec.linkedinhelper.LinkedinHelperConstants;
import com.jaltatec.linkedinhelper.utils.LinkedinHelperSharedPrefs;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Fair;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.login.EventBus.EventShowProgress;
import com.dravonor.android.login.EventBus.EventTransactToRegisterFragment;
import com.dravonor.android.network.Constants;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.utils.UI;
import com.dravonor.android.views.dialog.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = LoginFragment.class.getSimpleName();
    /**
     * Email and password fields are looked up by id in onCreateView, not through the view binding.
     */
    private EditText mUserMailView;
    private EditText mUserPasswordView;
    /**
     * Package-private view fields like this one are filled by LoginFragment_ViewBinding during
     * ButterKnife.bind and stay null before onCreateView.
     */
    TextView mTitle;
    LoginButton mFacebookLoginButton;
    /**
     * Created in initFacebookButton; onActivityResult forwards results to it so the Facebook
     * button receives its login outcome.
     */
    private CallbackManager mCallbackManager;
    Button mLinkedinLoginButton;
    View mButtonPasswordRecovery;
    View mSocialLoginDivider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_login, container, false);

        // Must precede the setVisibility calls below, which dereference the bound fields
        // mButtonPasswordRecovery, mLinkedinLoginButton, mFacebookLoginButton and
        // mSocialLoginDivider.
        ButterKnife.bind(this, v);

        ((TextView) v.findViewById(R.id.button_register)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.button_login)).setOnClickListener(this);

        // Login and register clicks reach onClick(View) through the listeners set just above; the
        // other clickable views use methods wired by the binding.
        mUserMailView = (EditText) v.findViewById(R.id.user_email);
        mUserPasswordView = (EditText) v.findViewById(R.id.user_password);

        // Recovery link is shown only when the has_password_recovery resource flag is true.
        mButtonPasswordRecovery.setVisibility(getResources().getBoolean(R.bool.has_password_recovery) ? View.VISIBLE : View.GONE);

        initCustomText();

        // Has to run before any activity result arrives, since onActivityResult dereferences
        // mCallbackManager.
        initFacebookButton();

        mLinkedinLoginButton.setVisibility(getResources().getBoolean(R.bool.login_linkedin_enabled) ? View.VISIBLE : View.GONE);
        mFacebookLoginButton.setVisibility(getResources().getBoolean(R.bool.login_facebook_enabled) ? View.VISIBLE : View.GONE);
        // Divider is hidden only when both social buttons are disabled; for example LinkedIn false
        // and Facebook true leaves it visible.
        mSocialLoginDivider.setVisibility(!getResources().getBoolean(R.bool.login_linkedin_enabled) && !getResources().getBoolean(R.bool.login_facebook_enabled) ? View.GONE : View.VISIBLE);

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager first; the LinkedIn branch below then
        // checks its own request code.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        // Result of the LinkedIn login started from onLinkedinButtonClick()
        if (requestCode == LinkedinHelperConstants.LIN_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                // User authorized our app.
                attempLinkedinLogin();
            } else {
                // Any non-OK result, including a user cancel, shows the same connection failure
                // message.
                new CustomDialog(getActivity(), getString(R.string.login_failed_linkedin_title) + "\r\n" + getString(R.string.login_failed_check_connection), "", CustomDialog.DIALOG_TYPE.ERROR).show();
            }
        }
    }

    private void initFacebookButton() {
        mCallbackManager = CallbackManager.Factory.create();
        // Only the email read permission is requested; onSuccess checks that it was really
        // granted.
        mFacebookLoginButton.setReadPermissions("email");
        // Setting the fragment makes the Facebook login deliver its result to this fragment's
        // onActivityResult.
        mFacebookLoginButton.setFragment(this);

        // Callback registration
        mFacebookLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A login without a granted email permission logs the Facebook session out and
                // sends nothing to the server.
                if (loginResult.getRecentlyGrantedPermissions().contains("email")) {
                    Log.d(TAG, "SUCCESS");
                    // The Facebook access token string is exchanged for the app's User by
                    // attempFacebookLogin.
                    attempFacebookLogin(loginResult.getAccessToken().getToken());
                } else { //email permission declined
                    new CustomDialog(getActivity(), getString(R.string.signin_facebook_mail_declined_title), getString(R.string.signin_facebook_mail_declined_text), CustomDialog.DIALOG_TYPE.INFO).show();
                    LoginManager.getInstance().logOut();
                }
            }

            @Override
            public void onCancel() {
                // Cancelling only logs; no dialog is shown and progress was never started.
                Log.d(TAG, "CANCEL");
            }

            @Override
            public void onError(FacebookException exception) {
                new CustomDialog(getActivity(), getString(R.string.login_failed_facebook_title) + "\r\n" + getString(R.string.login_failed_check_connection), "", CustomDialog.DIALOG_TYPE.ERROR).show();
                Log.d(TAG, "ERROR");
            }
        });
    }

    void onLinkedinButtonClick() {
        // Client id, secret, scope and redirect URL all come from string resources; the outcome
        // comes back through onActivityResult with request code LIN_LOGIN.
        LinkedinHelper linkedin = new LinkedinHelper.Builder()
                .withClientId(getContext().getString(R.string.linkedin_client_id))
                .withClientSecret(getContext().getString(R.string.linkedin_client_secret))
                .withScope(getContext().getString(R.string.linkedin_scope))
                .withRedirectUrl(getContext().getString(R.string.linkedin_redirect_uri))
                .build();

        linkedin.loginFromFragment(this);
    }

    private void initCustomText() {
        // Labels and font file names are built in matching order, light then bold, and the
        // fontified result is set as spannable title text.
        List<String> stringList = new ArrayList<>();
        stringList.add(getContext().getString(R.string.do_label_uc));
        stringList.add(getContext().getString(R.string.login_label_uc));
        List<String> typeList = new ArrayList<>();
        typeList.add(getContext().getString(R.string.font_light_file));
        typeList.add(getContext().getString(R.string.font_bold_file));
        mTitle.setText(UI.fontifyTokens(getContext(), stringList, typeList), TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View v) {
        // Ids other than login and register fall through with no action.
        switch (v.getId()) {
            case R.id.button_login:
                onLoginClicked(v);
                break;
            case R.id.button_register:
                onRegisterClicked(v);
                break;
        }
    }

    private void onLoginClicked(final View v) {
        attempLogin();
    }

    public void onRegisterClicked(final View v) {
        // Navigation to registration is left to whatever subscribes to this event.
        EventBus.getDefault().post(new EventTransactToRegisterFragment());
    }

    private void attempLinkedinLogin() {
        // Progress stays up until one of the callbacks below posts EventShowProgress(false).
        EventBus.getDefault().post(new EventShowProgress(true, R.string.status_loggingin));
        // The token stored by the LinkedIn helper's shared preferences during its login flow is
        // sent to the server.
        ViOroNetworkManager.getInstance(getActivity()).loginWithLinkedin(LinkedinHelperSharedPrefs.getToken(getActivity()), new ResultCallback<User>() {
            @Override
            public void onSuccess(User loggedUser) {
                if (!isAdded()) {
                    return;
                }
                EventBus.getDefault().post(new EventShowProgress(false));
                Log.i(TAG, "Login successfull");
                // Source records the login path; the three flows set linkedin, facebook or local.
                loggedUser.setSource("linkedin");
                saveUser(loggedUser);
                // The MainActivity events are posted before finish() closes the host activity.
                EventBus.getDefault().post(new MainActivity.EventTransactToMyArea());
                EventBus.getDefault().post(new MainActivity.EventLogin());
                getActivity().finish();
            }

            @Override
            public void onError(int errorCode) {
                if (!isAdded()) {
                    return;
                }
                EventBus.getDefault().post(new EventShowProgress(false));
                // Any error code, network or otherwise, shows the same user and password message
                // here.
                new CustomDialog(getActivity(), getString(R.string.login_failed), getString(R.string.check_user_and_password), CustomDialog.DIALOG_TYPE.ERROR).show();
                Log.w(TAG, "Login error");
            }
        });
    }

    private void attempFacebookLogin(final String accessToken) {
        EventBus.getDefault().post(new EventShowProgress(true, R.string.status_loggingin));
        ViOroNetworkManager.getInstance(getActivity()).loginWithFacebook(accessToken, new ResultCallback<User>() {
            @Override
            public void onSuccess(User loggedUser) {
                if (!isAdded()) {
                    return;
                }
                EventBus.getDefault().post(new EventShowProgress(false));
                Log.i(TAG, "Login successfull");
                loggedUser.setSource("facebook");
                saveUser(loggedUser);
                EventBus.getDefault().post(new MainActivity.EventTransactToMyArea());
                EventBus.getDefault().post(new MainActivity.EventLogin());
                getActivity().finish();
            }

            @Override
            public void onError(int errorCode) {
                if (!isAdded()) {
                    return;
                }
                EventBus.getDefault().post(new EventShowProgress(false));
                new CustomDialog(getActivity(), getString(R.string.login_failed), getString(R.string.check_user_and_password), CustomDialog.DIALOG_TYPE.ERROR).show();
                Log.w(TAG, "Login error");
            }
        });
    }

    /**
     * Validates both fields, then logs in either directly or after fair selection.
     */
    private void attempLogin() {

        // Reset errors.
        mUserMailView.setError(null);
        mUserPasswordView.setError(null);

        // Store values at the time of the login attempt.
        final String userMail = mUserMailView.getText().toString();
        final String password = mUserPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a non-empty password.
        if (TextUtils.isEmpty(password)) {
            // Password is checked before email, so with both empty focusView ends on the email
            // field, the last one checked.
            mUserPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mUserPasswordView;
            cancel = true;
        }

        if (TextUtils.isEmpty(userMail)) {
            mUserMailView.setError(getString(R.string.error_field_required));
            focusView = mUserMailView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // In multi-fair mode the chosen fair's filter name becomes the sigla; otherwise the
            // fixed api_sigla_login resource is used.
            if (getResources().getBoolean(R.bool.has_multifair_login)) {
                selectFair(userMail, new SelectFairCallback() {
                    @Override
                    public void onFairSelected(String username, String filterName) {
                        doLogin(username, password, filterName);
                    }
                });
            } else {
                doLogin(userMail, password, getString(R.string.api_sigla_login));
            }
        }

    }

    /**
     * Receives the email and the filter name of the fair to use.
     */
    private interface SelectFairCallback {
        void onFairSelected(String email, String filterName);
    }

    /**
     * Asks the server which filter names the email is registered under and keeps only fairs also
     * in the local database. No match shows a failure dialog, exactly one match calls back at
     * once, and several matches open a single-choice dialog. Example: server returns [A, C], local
     * fairs are A, B, C; the choices are A and C, and picking index 1 passes C.
     */
    private void selectFair(final String email, final SelectFairCallback callback) {
        EventBus.getDefault().post(new EventShowProgress(true, R.string.loading));
        ViOroNetworkManager.getInstance(getActivity()).checkUserExists(email, new ResultCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> filterNames) {
                if (!isAdded()) {
                    return;
                }
                EventBus.getDefault().post(new EventShowProgress(false));
                final List<String> verifiedFairs = new ArrayList<String>();
                List<Fair> fairs = new ArrayList<Fair>();
                // Iterating local fairs means verifiedFairs follows database order, not server
                // order, and verifiedFairs and fairs grow in step so a dialog index maps to the
                // same fair.
                for (Fair fair : DatabaseManager.getInstance(getContext()).getFairs()) {
                    if (filterNames.contains(fair.getFilterName())) {
                        verifiedFairs.add(fair.getFilterName());
                        fairs.add(fair);
                    }
                }
                if (verifiedFairs.size() == 0) {
                    Log.d(TAG, "No fair found from provided result: " + filterNames);
                    new CustomDialog(getActivity(), getString(R.string.login_failed), getString(R.string.check_user_and_password), CustomDialog.DIALOG_TYPE.ERROR).show();
                    return;
                } else if (verifiedFairs.size() == 1) {
                    callback.onFairSelected(email, verifiedFairs.get(0));
                    return;
                }

                List<String> selectableFairs = new ArrayList<>();
                for (Fair fair : fairs) {
                    // Display names are resolved by resource name at runtime; if no such string
                    // exists getIdentifier returns 0 and getString then throws
                    // Resources.NotFoundException.
                    selectableFairs.add(getContext().getString(getContext().getResources().getIdentifier(fair.getNameRes(), "string", "it.vicenzafiera.hitshow")));
                }

                new MaterialDialog.Builder(getContext())
                        .title(R.string.login_multi_fairs_title)
                        .content(R.string.login_multi_fairs_content)
                        .items(selectableFairs)
                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                callback.onFairSelected(email, verifiedFairs.get(which));
                                return true;
                            }
                        })
                        .show();
            }

            @Override
            public void onError(int errorCode) {
                if (!isAdded()) {
                    return;
                }
                EventBus.getDefault().post(new EventShowProgress(false));
                // Network failures get a connectivity message; every other code is treated as bad
                // credentials.
                if (errorCode == Constants.RESULTCODE_KO_NETWORK) {
                    new CustomDialog(getActivity(), getString(R.string.login_failed_network), getString(R.string.check_network_connection), CustomDialog.DIALOG_TYPE.ERROR).show();
                } else {
                    new CustomDialog(getActivity(), getString(R.string.login_failed), getString(R.string.check_user_and_password), CustomDialog.DIALOG_TYPE.ERROR).show();
                }

                Log.w(TAG, "Login error");
            }
        });
    }

    /**
     * Shared by the direct and multi-fair paths; only this flow copies the typed password onto the
     * returned User before saving it.
     */
    private void doLogin(String userMail, final String password, String sigla) {
        EventBus.getDefault().post(new EventShowProgress(true, R.string.status_loggingin));

        ViOroNetworkManager.getInstance(getActivity()).login(userMail, password, sigla, new ResultCallback<User>() {
            @Override
            public void onSuccess(User loggedUser) {
                if (!isAdded()) {
                    return;
                }
                EventBus.getDefault().post(new EventShowProgress(false));
                Log.i(TAG, "Login successfull");
                // The password comes from the form, captured as final in attempLogin, not from the
                // server response.
                loggedUser.setPassword(password);
                loggedUser.setSource("local");
                saveUser(loggedUser);
                EventBus.getDefault().post(new MainActivity.EventTransactToMyArea());
                EventBus.getDefault().post(new MainActivity.EventLogin());
                getActivity().finish();
            }

            @Override
            public void onError(int errorCode) {
                if (!isAdded()) {
                    return;
                }
                EventBus.getDefault().post(new EventShowProgress(false));
                if (errorCode == Constants.RESULTCODE_KO_NETWORK) {
                    new CustomDialog(getActivity(), getString(R.string.login_failed_network), getString(R.string.check_network_connection), CustomDialog.DIALOG_TYPE.ERROR).show();
                } else {
                    new CustomDialog(getActivity(), getString(R.string.login_failed), getString(R.string.check_user_and_password), CustomDialog.DIALOG_TYPE.ERROR).show();
                }

                Log.w(TAG, "Login error");
            }
        });
    }

    private void saveUser(User user) {
        // Persists the user through UserDataManager with the activity as context.
        UserDataManager.saveUser(user, getActivity());
    }

    /**
     * Invoked by the debounced listener that LoginFragment_ViewBinding attaches to the recovery
     * view.
     */
    public void onPasswordRecoveryClicked() {
        new MaterialDialog.Builder(getContext())
                .title(R.string.password_recovery_title)
                .content(R.string.password_recovery_message)
                .input(R.string.hint_mail, 0, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Input dialog is closed before the request so the loading dialog of
                        // doPasswordReset is the only one shown.
                        dialog.dismiss();
                        requestPasswordReset(input.toString());
                    }
                })
                .positiveText(R.string.ok_upper)
                .negativeText(R.string.cancel_upper)
                .show();
    }

    private void requestPasswordReset(final String email) {
        // Same fair selection as login, but the non-multi-fair fallback is api_sigla rather than
        // api_sigla_login.
        if (getResources().getBoolean(R.bool.has_multifair_login)) {
            selectFair(email, new SelectFairCallback() {
                @Override
                public void onFairSelected(String username, String filterName) {
                    doPasswordReset(email, filterName);
                }
            });
        } else {
            doPasswordReset(email, getString(R.string.api_sigla));
        }

    }

    private void doPasswordReset(String email, String filterName) {
        // Uses its own loading dialog instead of EventShowProgress events.
        final CustomDialog loadingDialog = new CustomDialog(getActivity(), getString(R.string.password_recovery_loading_title), getString(R.string.password_recovery_loading_message), CustomDialog.DIALOG_TYPE.LOADING);
        loadingDialog.show();
        ViOroNetworkManager.getInstance(getContext()).resetUserPassword(email, filterName, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void o) {
                // Dismissed before the isAdded check so the loading dialog closes even after the
                // fragment is detached.
                loadingDialog.dismiss();
                if (!isAdded()) {
                    return;
                }
                new MaterialDialog.Builder(getContext())
                        .title(R.string.password_recovery_success_title)
                        .content(R.string.password_recovery_success_message)
                        .positiveText(R.string.ok_upper)
                        .show();
            }

            @Override
            public void onError(int errorCode) {
                loadingDialog.dismiss();
                if (!isAdded()) {
                    return;
                }
                new MaterialDialog.Builder(getContext())
                        .title(R.string.password_recovery_error_title)
                        .content(R.string.password_recovery_error_message)
                        .positiveText(R.string.ok_upper)
                        .show();
            }
        });
    }
}
