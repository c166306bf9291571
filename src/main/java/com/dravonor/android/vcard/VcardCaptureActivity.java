/*
 * Scans a QR code with the camera and saves the scanned contact card to the local database. Each
 * decoded result hides the scanner, stops the camera and goes down one of two paths, chosen by a
 * boolean resource. The offline path parses the text on the device. The online path sends the text
 * to the network manager and stores the card it returns. Both paths log analytics and finish on
 * success. On failure they restore the scanner, restart the camera and show a toast.
 */
package com.dravonor.android.vcard;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.Result;
import com.dravonor.android.BaseActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.VCard;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public final class VcardCaptureActivity extends BaseActivity implements ZXingScannerView.ResultHandler {
    private static final String TAG = "Barcode-reader";
    @BindView(R.id.qrdecoderview)
    ZXingScannerView mDecoderView;
    @BindView(R.id.loading_layout)
    View mLoadingLayout;
    /**
     * Read once in onCreate; it decides in handleResult whether a scan is parsed locally or sent
     * to the server.
     */
    private boolean mHasOfflineVcards = false;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_vcard_capture);
        ButterKnife.bind(this);
        mHasOfflineVcards = getResources().getBoolean(R.bool.has_offline_vcards);
        // No other setResult call appears here, so the caller always receives RESULT_FIRST_USER,
        // whether or not a card was saved.
        setResult(RESULT_FIRST_USER);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mDecoderView.setResultHandler(this);
        // Started in onStart and stopped in onStop, so the camera is released whenever the
        // activity is no longer visible.
        mDecoderView.startCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDecoderView.resumeCameraPreview(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mDecoderView.stopCameraPreview();
        mDecoderView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        Log.d(TAG, "Barcode detected: " + rawResult.getText());
        mLoadingLayout.setVisibility(View.VISIBLE);
        // The preview and camera are stopped before processing, so no second result arrives while
        // this one is handled; the failure paths must restart them.
        mDecoderView.setVisibility(View.INVISIBLE);
        mDecoderView.stopCameraPreview();
        mDecoderView.stopCamera();
        if (mHasOfflineVcards) {
            handleResultForOffline(rawResult);
        } else {
            handleResultForOnline(rawResult);
        }
    }

    private void handleResultForOffline(Result rawResult) {
        //expected 8 fields separated by ';': {id};{name};{surname};{company};{phone};{email};...
        String text = rawResult.getText();
        String[] parts = text.split(";");
        // String.split drops trailing empty fields, so "a;b;c;d;e;f;g;h" yields 8 parts, while a
        // text ending in an empty field yields fewer and is rejected here.
        if (parts.length != 8) {
            mLoadingLayout.setVisibility(View.GONE);
            mDecoderView.setVisibility(View.VISIBLE);
            // Both startCamera and resumeCameraPreview are needed because handleResult stopped the
            // camera, not only the preview.
            mDecoderView.startCamera();
            mDecoderView.resumeCameraPreview(this);
            Toast.makeText(VcardCaptureActivity.this, R.string.barcode_read_error, Toast.LENGTH_LONG).show();
        } else {
            // Google Analytics
            ((ViOroApplication) getApplication()).getDefaultTracker().send(
                    new HitBuilders.EventBuilder()
                            .setCategory("My VCards")
                            .setAction("Acquisizione")
                            .setLabel("codiceVCard=" + text)
                            .build()
            );
            // Firebase Analytics
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "codiceVCard=" + text);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "My VCards / Acquisizione");
            ((ViOroApplication) getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            VCard vcard = new VCard();
            // The numeric id is the hash of the first field, so two codes with the same first
            // field map to the same id.
            vcard.setId(parts[0].hashCode());
            vcard.setName(parts[1]);
            vcard.setSurname(parts[2]);
            vcard.setCompany(parts[3]);
            vcard.setPhone(parts[4]);
            vcard.setEmail(parts[5]);
            vcard.setBarcode(text);
            DatabaseManager.getInstance(this).addVcard(vcard);
            finish();
        }
    }

    private void handleResultForOnline(Result rawResult) {
        // The result callback touches views and calls finish, so it assumes the activity is still
        // alive when the request completes.
        ViOroNetworkManager.getInstance(this).addUserVcard(rawResult.getText(), new ResultCallback<VCard>() {
            @Override
            public void onSuccess(VCard vcard) {
                // A null card is not stored and logs nothing, but the activity still finishes as
                // if the scan succeeded.
                if (vcard != null) {
                    DatabaseManager.getInstance(VcardCaptureActivity.this).addVcard(vcard);
                    // Google Analytics
                    ((ViOroApplication) getApplication()).getDefaultTracker().send(
                            new HitBuilders.EventBuilder()
                                    .setCategory("My VCards")
                                    .setAction("Acquisizione")
                                    .setLabel("codiceVCard=" + vcard.getBarcode())
                                    .build()
                    );
                    // Firebase Analytics
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "codiceVCard=" + vcard.getBarcode());
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "My VCards / Acquisizione");
                    ((ViOroApplication) getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }
                finish();
            }

            @Override
            public void onError(int errorCode) {
                // Restores the same scanning state as a malformed offline scan, so the user can
                // retry straight away.
                mLoadingLayout.setVisibility(View.GONE);
                mDecoderView.setVisibility(View.VISIBLE);
                mDecoderView.startCamera();
                mDecoderView.resumeCameraPreview(VcardCaptureActivity.this);
                Toast.makeText(VcardCaptureActivity.this, R.string.barcode_read_error, Toast.LENGTH_LONG).show();
            }
        });
    }

}
