/*
 * Shows a screen with an install button whose click opens a store details link for the app id in
 * TRAINUP_APP_ID through an ACTION_VIEW intent. onCreateView inflates the layout and binds it
 * through ButterKnife. It keeps the returned Unbinder so that onDestroyView can drop the button
 * reference and its click listener.
 */
package com.dravonor.android.trainup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;

public class TrainupFragment extends CustomActionBarFragment {

    /**
     * This package id is appended to the details URL, so changing it changes which listing opens.
     */
    private static final String TRAINUP_APP_ID = "com.fitness.trainup";

    /**
     * Set in onCreateView and used in onDestroyView, so it is non-null whenever a view was
     * created.
     */
    Unbinder unbinder;
    @BindView(R.id.button_install)
    Button mButtonInstall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trainup, container, false);
        // Binding comes before initUi so that mButtonInstall is already set for any setup done
        // there.
        unbinder = ButterKnife.bind(this, rootView);
        initUi();
        return rootView;
    }

    @Override
    public String getActionBarTitle() {
        // Reads the string through getContext, so the title is only available while the fragment
        // is attached.
        return getContext().getString(R.string.trainup_fragment_title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Runs right after binding, so the bound fields can be used here.
     */
    private void initUi() { }


    @OnClick(R.id.button_install)
    public void onButtonInstallClicked() {
        // Opens the app's Play Store page
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        // The system picks whichever installed app handles this URL, such as a browser or a store
        // app; startActivity throws ActivityNotFoundException if none does.
        browserIntent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + TRAINUP_APP_ID));
        startActivity(browserIntent);
    }
}
