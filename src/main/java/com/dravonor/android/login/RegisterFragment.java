/*
 * Shows a signup form, checks it locally, then registers the new user over the network and logs
 * them in right away. initUI binds the form fields and wires the register button to
 * attempRegistration. That method runs every check, marks each failing field and focuses one of
 * them, or else posts a progress event and chains registerUser into login. Each ResultCallback
 * first checks isAdded, so nothing is shown or posted once the fragment is detached. On full
 * success the password typed in the form is put on the returned user, the user is saved through
 * UserDataManager, and thanks and login events are posted.
 */
package com.dravonor.android.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.bean.User;
import com.dravonor.android.login.EventBus.EventShowProgress;
import com.dravonor.android.login.EventBus.EventTransactToThanksFragment;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.dialog.InfoDialog;

import de.greenrobot.event.EventBus;

/**
 * A fragment for displaying the signup form.
 */
public class RegisterFragment extends Fragment{

    private static final String TAG = RegisterFragment.class.getSimpleName();

    // UI references.
    EditText mUserNameView;
    EditText mUserSurnameView;
    EditText mUserEmailView;
    EditText mUserPasswordView;
    EditText mUserPasswordConfirmationView;
    /**
     * Phone is the only field that is never validated or error-reset; its text is read at call
     * time and passed as is.
     */
    EditText mUserPhoneView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_register, container, false);

        // initUI must run before any click, because attempRegistration reads the fields it
        // assigns, and clicks only arrive through the button wired there.
        initUI(view);

        return view;
    }

    private void initUI(View view) {
        mUserNameView = (EditText)view.findViewById(R.id.user_name);
        mUserSurnameView = (EditText)view.findViewById(R.id.user_surname);
        mUserEmailView = (EditText)view.findViewById(R.id.user_email);
        mUserPhoneView = (EditText)view.findViewById(R.id.user_phone);
        mUserPasswordView = (EditText)view.findViewById(R.id.user_password);
        mUserPasswordConfirmationView = (EditText)view.findViewById(R.id.user_password_confirmation);

        ((TextView)view.findViewById(R.id.button_register)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attempRegistration();
            }
        });
    }

    /**
     * Attempt to register the account specified by the registration form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual userRegistration attempt is made.
     */
    private void attempRegistration() {

        // Reset errors.
        mUserNameView.setError(null);
        mUserSurnameView.setError(null);
        mUserEmailView.setError(null);
        mUserPasswordView.setError(null);
        mUserPasswordConfirmationView.setError(null);

        // Store values at the time of the userRegistration attempt.
        final String userName = mUserNameView.getText().toString();
        final String userSurname = mUserSurnameView.getText().toString();
        final String userEmail = mUserEmailView.getText().toString();
        final String userPassword = mUserPasswordView.getText().toString();
        final String userPasswordConfirmation = mUserPasswordConfirmationView.getText().toString();

        // cancel records whether any check failed. Each failing check overwrites focusView, so the
        // last failure in code order gets focus: with an empty email and a mismatched
        // confirmation, the email field is focused.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid password confirmation
        if(TextUtils.isEmpty(userPasswordConfirmation) || !userPasswordConfirmation.equals(userPassword)) {
            // An empty confirmation fails even when the password is also empty, so both fields get
            // errors in that case.
            mUserPasswordConfirmationView.setError(getString(R.string.error_password_mismatch));
            focusView = mUserPasswordConfirmationView;
            cancel = true;
        }

        // Check for a non-empty password.
        if (TextUtils.isEmpty(userPassword)) {
            mUserPasswordView.setError(getString(R.string.error_field_required));
            focusView = mUserPasswordView;
            cancel = true;
        }

        // Check for a valid email
        if (TextUtils.isEmpty(userEmail)) {
            mUserEmailView.setError(getString(R.string.error_field_required));
            focusView = mUserEmailView;
            cancel = true;
        } else if (!isEmailValid(userEmail)) {
            mUserEmailView.setError(getString(R.string.error_invalid_email));
            focusView = mUserEmailView;
            cancel = true;
        }

        // Check surname
        if(TextUtils.isEmpty(userSurname)) {
            mUserSurnameView.setError(getString(R.string.error_field_required));
            focusView = mUserSurnameView;
            cancel = true;
        }

        // Check name
        if(TextUtils.isEmpty(userName)) {
            mUserNameView.setError(getString(R.string.error_field_required));
            focusView = mUserNameView;
            cancel = true;
        }

        // focusView is non-null whenever cancel is true, because every branch that sets cancel
        // also sets focusView.
        if (cancel) {
            // There was an error; don't attempt userRegistration and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {

            // Every error or success path below that runs while the fragment is added posts
            // EventShowProgress(false) to hide this indicator.
            EventBus.getDefault().post(new EventShowProgress(true, R.string.status_registering));
            // The captured values are final so the nested callbacks can reuse email and password
            // for the login step.
            ViOroNetworkManager.getInstance(getActivity()).registerUser(userEmail, userPassword, userName, userSurname, mUserPhoneView.getText().toString(), new ResultCallback<User>() {
                @Override
                public void onSuccess(User user) {
                    if (isAdded()) {
                        // Login runs only after registration succeeds. It uses the same
                        // credentials plus the sigla taken from the registered user.
                        ViOroNetworkManager.getInstance(getActivity()).login(userEmail, userPassword, user.getSigla(), new ResultCallback<User>() {
                            @Override
                            public void onSuccess(User user) {
                                if (isAdded()) {

                                    EventBus.getDefault().post(new EventShowProgress(false));
                                    Log.i(TAG, "User registered and logged in");
                                    // The form password is set on the returned user before
                                    // saveUser, so the saved object carries it.
                                    user.setPassword(userPassword);
                                    saveUser(user);
                                    EventBus.getDefault().post(new EventTransactToThanksFragment());
                                    EventBus.getDefault().post(new MainActivity.EventLogin());
                                }
                            }

                            @Override
                            public void onError(int errorCode) {
                                // Both branches hide progress and differ only in the dialog text:
                                // code -5 shows the already-registered message, and any other code
                                // shows the network-problem message.
                                if (isAdded()) {
                                    // -5: user already registered
                                    if (errorCode != -5) {
                                        EventBus.getDefault().post(new EventShowProgress(false));
                                        new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.error_network_problem)).show();
                                    } else {
                                        EventBus.getDefault().post(new EventShowProgress(false));
                                        new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.user_already_registered)) .show();
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(int errorCode) {
                    // Registration failures are handled the same way as login failures, including
                    // the special -5 message.
                    if(isAdded()) {
                        // -5: user already registered
                        if(errorCode != -5) {
                            EventBus.getDefault().post(new EventShowProgress(false));
                            new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.error_network_problem)).show();
                        } else {
                            EventBus.getDefault().post(new EventShowProgress(false));
                            new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.user_already_registered)).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns true only when the whole string matches the platform Patterns.EMAIL_ADDRESS pattern.
     */
    public boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void saveUser(User user) {
        // Called only from the login success path while the fragment is attached, so getActivity
        // is available here.
        UserDataManager.saveUser(user, getActivity());
    }
}
