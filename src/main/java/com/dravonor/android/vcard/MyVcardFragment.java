/*
 * Lists the user's saved vcards and lets the user capture new ones with the camera or delete
 * existing ones. The shown list comes from the local database through MyVcardAsyncLoader under
 * loader id 1008. Network results and deletions change the database first and then rerun that
 * loader, so onLoadFinished swaps the new list into the adapter. The has_offline_vcards resource
 * picks the mode: offline keeps cards locally and skips the login check. Online mode requires a
 * logged user, refreshes from the server in initUi and deletes on the server first.
 */
package com.dravonor.android.vcard;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.VCard;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.dialog.CustomDialog;
import com.dravonor.android.views.dialog.InfoDialog;

import java.util.ArrayList;
import java.util.List;

public class MyVcardFragment extends CustomActionBarFragment implements LoaderManager.LoaderCallbacks<List<VCard>>, MyVcardAdapter.VCardActionListener {
    RecyclerView mVCardList;

    ViewGroup mNoVcardLayout;

    private MyVcardAdapter mVcardAdapter;

    /**
     * Read from resources in onCreateView; true means cards are kept only in the local database
     * and no login is checked.
     */
    private boolean mHasOfflineVcards = false;

    public MyVcardFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_vcard, container, false);
        ButterKnife.bind(this, rootView);

        // Must be read before initUi, which branches on it.
        mHasOfflineVcards = getResources().getBoolean(R.bool.has_offline_vcards);

        initUi();

        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Also runs again when the capture activity returns, so each call builds a fresh adapter and
     * reruns the loader and, in online mode, the network refresh.
     */
    private void initUi(){

        mVcardAdapter = new MyVcardAdapter(this);
        mVCardList.setAdapter(mVcardAdapter);

        if(!mHasOfflineVcards && !UserDataManager.isLogged(getActivity())){
            mNoVcardLayout.setVisibility(View.VISIBLE);
            mVCardList.setVisibility(View.GONE);
        }else {
            mNoVcardLayout.setVisibility(View.GONE);
            mVCardList.setVisibility(View.VISIBLE);

            // initLoader returns the existing loader when id 1008 is already registered, and an
            // AsyncTaskLoader that does not override onStartLoading does not start by itself, so
            // forceLoad is what triggers each read.
            getLoaderManager().initLoader(1008, null, this).forceLoad();

            if (!mHasOfflineVcards) {
                loadVCardsFromNetwork();
            }
        }
    }

    private void loadVCardsFromNetwork(){
        ViOroNetworkManager.getInstance(getActivity()).getUserVcardList(new ResultCallback<List<VCard>>() {
            @Override
            public void onSuccess(List<VCard> result) {
                // Assign a random ID to each card
                for (VCard card : result) {
                    // The diff callback matches rows by id, so fresh random ids make every
                    // refreshed card a new item; the cast keeps ids from 0 to Integer.MAX_VALUE -
                    // 1.
                    card.setId((int) (Math.random() * Integer.MAX_VALUE));
                }

                DatabaseManager dm = DatabaseManager.getInstance(getActivity());
                dm.clearAllVcards();
                dm.addVcard(result);

                // The callback may arrive after the fragment has left its activity; the database
                // is still updated, but the loader is used only while the fragment is attached.
                if (isAdded()) {
                    getLoaderManager().initLoader(1008, null, MyVcardFragment.this).forceLoad();
                }
            }

            @Override
            public void onError(int errorCode) {

            }
        });
    }

    /**
     * Logs one list-view event to both the Google Analytics tracker and Firebase Analytics each
     * time the activity is created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Tracker tracker = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("My VCards")
                .setAction("Lista")
                .build());

        Bundle content = new Bundle();
        content.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "My VCards / Lista");
        ((ViOroApplication) getActivity().getApplication())
                .getFirebaseTracker()
                .logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, content);

    }

    @Override
    public String getActionBarTitle() {
        return getContext().getString(R.string.my_vcards_label_uc);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_my_vcard_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.capture_vcard) {
            // The menu item and the quick action button both go through the permissions
            // dispatcher, which calls openCaptureActivity only once camera permission is held.
            MyVcardFragmentPermissionsDispatcher.openCaptureActivityWithCheck(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    void onVCardQuickActionClick(){
        MyVcardFragmentPermissionsDispatcher.openCaptureActivityWithCheck(this);
    }

    // Called once the camera permission is granted
    void openCaptureActivity(){
        // Same rule as initUi: in online mode without a logged user, an error dialog appears
        // instead of the capture screen.
        if(!mHasOfflineVcards && !UserDataManager.isLogged(getContext())){
            new InfoDialog(getActivity(), R.drawable.x_mark,
                    getActivity().getString(R.string.action_error_not_logged_message)).show();
        }else {
            Intent captureIntent = new Intent(getContext(), VcardCaptureActivity.class);
            // Request code 1 is what onActivityResult matches to rebuild the list.
            startActivityForResult(captureIntent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so the list reloads even when capture was cancelled.
        if (requestCode == 1) {
            initUi();
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the outcome so that a granted camera request resumes openCaptureActivity.
        MyVcardFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public Loader<List<VCard>> onCreateLoader(int id, Bundle args) {
        return new MyVcardAsyncLoader(getContext());
    }

    @Override
    public void onLoadFinished(Loader<List<VCard>> loader, List<VCard> data) {

        // An empty result only toggles visibility; the adapter keeps its previous rows behind the
        // hidden list.
        if(data.size()>0){
            mNoVcardLayout.setVisibility(View.GONE);
            mVCardList.setVisibility(View.VISIBLE);

            mVcardAdapter.swapItems(data);
        }else{
            mNoVcardLayout.setVisibility(View.VISIBLE);
            mVCardList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<VCard>> loader) {
        // Empties the adapter so it holds no cards from a loader that is being reset.
        mVcardAdapter.swapItems(new ArrayList<VCard>());
    }

    @Override
    public void onDelete(final VCard vCard) {
        new CustomDialog(getActivity(),
                getString(R.string.delete_vcard_title),
                getString(R.string.delete_vcard_subtitle), true,
                true, new CustomDialog.DialogCallback() {
            @Override
            public void onOkClick(Dialog dialog) {
                dialog.dismiss();
                // Offline mode deletes locally at once; online mode deletes on the server first.
                if(mHasOfflineVcards) {
                    handleDeleteOffline(vCard);
                }else {
                    handleDeleteOnline(vCard);
                }
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    private void handleDeleteOffline(VCard vCard){
        // Cards are removed by barcode, the same key handleDeleteOnline sends to the server.
        DatabaseManager.getInstance(getActivity()).removeVCard(vCard.getBarcode());
        getLoaderManager().initLoader(1008, null, this).forceLoad();
    }

    private void handleDeleteOnline(VCard vCard){
        final String barcode = vCard.getBarcode();
        final CustomDialog progressDialog = new CustomDialog(getActivity(),
                getString(R.string.waiting), getString(R.string.updating_data),
                CustomDialog.DIALOG_TYPE.LOADING);
        progressDialog.show();
        ViOroNetworkManager.getInstance(getActivity()).deleteUserVcard(barcode, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The local copy goes even if the fragment is detached; only the reload is
                // skipped then.
                progressDialog.dismiss();
                // Uses the dialog's context because getActivity() returns null once the fragment
                // is detached.
                DatabaseManager.getInstance(progressDialog.getContext()).removeVCard(barcode);
                if (isAdded()) {
                    getLoaderManager().initLoader(1008, null, MyVcardFragment.this).forceLoad();

                }
            }

            @Override
            public void onError(int errorCode) {
                // Only an attached fragment can show the error dialog, so a failure that arrives
                // after detaching is dropped.
                if(isAdded()){
                    progressDialog.dismiss();
                    new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.error_network_problem)).show();
                }
            }
        });
    }

    @Override
    public void onContactEmail(String mail) {
        Intent email = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle email, and EXTRA_EMAIL
        // takes an array of recipient addresses.
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[] {mail});
        startActivity(Intent.createChooser(email, "Email:"));
    }

    @Override
    public void onContactPhone(String phoneNumber) {
        String uri = "tel:" + phoneNumber;
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse(uri));
        startActivity(phoneIntent);
    }
}
