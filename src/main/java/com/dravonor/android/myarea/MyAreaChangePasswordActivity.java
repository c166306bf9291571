/*
 * Lets the user set a new password from a two-field form. The click handler validates both fields,
 * then sends the stored current password and the new one to the network manager, showing a
 * progress bar in place of the button while the request runs. On success it saves the new password
 * locally and closes; on error it shows an error dialog and restores the button.
 */
package com.dravonor.android.myarea;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravonor.android.BaseActivity;
import com.dravonor.android.R;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.dialog.InfoDialog;

/**
 * Lets the user change the password
 */
public class MyAreaChangePasswordActivity extends BaseActivity {
    private final static String TAG = MyAreaChangePasswordActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        final EditText newPassword = (EditText) findViewById(R.id.new_password);
        final EditText newPasswordConfirm = (EditText) findViewById(R.id.new_password_confirm);
        final TextView changePassword = (TextView) findViewById(R.id.change_password);
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean cancel = false;
                View focusView = null;

                // Check for a non-empty new password.
                if (TextUtils.isEmpty(newPassword.getText())) {
                    newPassword.setError(getString(R.string.error_field_required));
                    focusView = newPassword;
                    cancel = true;
                }

                // The confirmation fails when empty or not exactly equal to the new password text:
                // "abc" against "abc " is a mismatch.
                if (TextUtils.isEmpty(newPasswordConfirm.getText()) || !newPasswordConfirm.getText().toString().equals(newPassword.getText().toString())) {
                    newPasswordConfirm.setError(getString(R.string.error_password_mismatch));
                    focusView = newPasswordConfirm;
                    cancel = true;
                }

                // focusView is never null here, because every branch that sets cancel also sets
                // it.
                if (cancel) {
                    // There was an error; don't attempt the change and focus the
                    // last form field with an error.
                    focusView.requestFocus();
                } else {
                    final ProgressBar bar = (ProgressBar) findViewById(R.id.progress_loading);
                    bar.setVisibility(View.VISIBLE);
                    // Hiding the button while the request runs stops a second tap from sending
                    // another request.
                    changePassword.setVisibility(View.GONE);

                    // The current password is not typed by the user; it is read from the locally
                    // stored user data.
                    String oldPassword = UserDataManager.getUserPassword(MyAreaChangePasswordActivity.this);
                    ViOroNetworkManager.getInstance(MyAreaChangePasswordActivity.this)
                            .changeUserPassword(oldPassword, newPassword.getText().toString(), new ResultCallback<Object>() {
                                @Override
                                public void onSuccess(Object object) {
                                    Toast.makeText(MyAreaChangePasswordActivity.this, getString(R.string.password_changed_success), Toast.LENGTH_LONG).show();
                                    bar.setVisibility(View.GONE);
                                    changePassword.setVisibility(View.VISIBLE);
                                    // The stored copy changes only after the server accepted the
                                    // change, so later uses of the stored password match the
                                    // server.
                                    UserDataManager.saveNewPassword(MyAreaChangePasswordActivity.this, newPassword.getText().toString());
                                    finish();
                                }

                                @Override
                                public void onError(int responseCode) {
                                    new InfoDialog(MyAreaChangePasswordActivity.this, R.drawable.x_mark, getString(R.string.error_network_problem)).show();
                                    bar.setVisibility(View.GONE);
                                    // Restoring the button lets the user retry; the typed fields
                                    // keep their text.
                                    changePassword.setVisibility(View.VISIBLE);
                                }
                            });


                }
            }
        });
    }
}
