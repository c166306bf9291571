/*
 * Shows a screen whose install button opens an app's store listing through a view intent. The
 * button field and its click handler are attached by JunkerFragment_ViewBinding when onCreateView
 * binds the inflated layout. Those bindings are released again in onDestroyView.
 */
package com.dravonor.android.junker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;

public class JunkerFragment extends CustomActionBarFragment {

    /**
     * Package id appended to the store details address, so the intent opens this app's listing
     * page.
     */
    private static final String JUNKER_APP_ID = "it.giunko.junker";
    Unbinder unbinder;
    Button mButtonInstallJunker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_junker, container, false);
        // Binding fills mButtonInstallJunker and its click listener; the returned Unbinder is kept
        // so onDestroyView can release them.
        unbinder = ButterKnife.bind(this, v);
        initUi();
        return v;
    }

    @Override
    public String getActionBarTitle() {
        return getContext().getString(R.string.junker_fragment_title);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the button field and drops its listener; calling it a second time
        // throws, because the binding has already cleared its target.
        unbinder.unbind();
    }

    private void initUi(){

    }

    /**
     * Invoked by the debounced click listener set up in the view binding, not by a listener set in
     * this class.
     */
    public void onButtonInstallJunkerClicked() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://play.google.com/store/apps/details?id="+ JUNKER_APP_ID));
        startActivity(intent);
    }
}
