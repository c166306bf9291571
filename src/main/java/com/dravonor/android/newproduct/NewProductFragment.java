/*
 * Shows one button per new-product category and reveals only the categories found in the local
 * database. After the activity is created, it logs an analytics event and starts loader 1009,
 * which uses CategoryAsyncLoader to read the stored categories at once. At the same time,
 * ViOroNetworkManager fetches fresh products; on success they are saved and the same loader is
 * forced to reload. onLoadFinished maps each entry's API category to one of the constants below
 * and makes the matching button visible. A button tap posts
 * MainActivity.EventTransactToProductList with that constant on the default EventBus.
 */
package com.dravonor.android.newproduct;

import android.os.Bundle;
import android.support.annotation.StringDef;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.NewProducts;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.utils.TextUtils;
import com.dravonor.android.views.dialog.InfoDialog;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Shows a button for each new product category available.
 */

public class NewProductFragment extends CustomActionBarFragment implements LoaderManager.LoaderCallbacks<List<NewProducts>> {

    /**
     * These are compared by exact string in onLoadFinished, so a translated category must match
     * character for character, including the trailing apostrophe of CAFFE.
     */
    public final static String GELATO = "GELATERIA";
    public final static String CIOCCOLATO = "CIOCCOLATO";
    public final static String PASTICCERIA = "PASTICCERIA";
    public final static String PANE = "PANE";
    public final static String CAFFE = "CAFFE'";
    public final static String ALTRE = "-";

    /**
     * Source-retention marker that lets lint check that only these six strings are used where the
     * annotation is applied.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({GELATO,CIOCCOLATO,PASTICCERIA,PANE,CAFFE,ALTRE})
    public @interface NewProduct{}


    /**
     * onLoadFinished only ever sets these buttons to VISIBLE and never hides them.
     */
    @BindView(R.id.button_gelato) TextView mIceButton;
    @BindView(R.id.button_cioccolata) TextView mChocolateButton;
    @BindView(R.id.button_pasticceria) TextView mPastryButton;
    @BindView(R.id.button_pane) TextView mBakeryButton;
    @BindView(R.id.button_caffe) TextView mCoffeeButton;


    private List<NewProducts> lstCat;

    Unbinder unbinder;

    @Override
    public String getActionBarTitle() {
        return getString(R.string.action_bar_news_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.new_product_layout, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound button fields and their click listeners, so the fragment holds no views
        // after its view is destroyed.
        unbinder.unbind();
    }

    public static NewProductFragment getInstance(){
        return new NewProductFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        doAnalytics();
        loadData();
    }

    @OnClick(R.id.button_gelato)
    public void onIceCreamClick(){
        // Each button handler posts the same event type and differs only in the category constant
        // it carries.
        EventBus.getDefault().post(new MainActivity.EventTransactToProductList(GELATO));
    }

    @OnClick(R.id.button_cioccolata)
    public void onChocolateClick(){
        EventBus.getDefault().post(new MainActivity.EventTransactToProductList(CIOCCOLATO));
    }

    @OnClick(R.id.button_pasticceria)
    public void onPastryClick(){
        EventBus.getDefault().post(new MainActivity.EventTransactToProductList(PASTICCERIA));
    }

    @OnClick(R.id.button_pane)
    public void onBakeryClick(){
        EventBus.getDefault().post(new MainActivity.EventTransactToProductList(PANE));
    }

    @OnClick(R.id.button_caffe)
    public void onCoffeeClick(){
        EventBus.getDefault().post(new MainActivity.EventTransactToProductList(CAFFE));
    }


    private void loadData() {

        // The loader does not start on its own, so forceLoad triggers the first read of cached
        // categories while the network request runs.
        getLoaderManager().initLoader(1009, null, this).forceLoad();

        ViOroNetworkManager manager = ViOroNetworkManager.getInstance(getActivity());

        manager.getAllNewProducts(new ResultCallback<List<NewProducts>>() {
            @Override
            public void onSuccess(List<NewProducts> data) {
                // The callback may arrive after the fragment is detached, when getActivity may be
                // null.
                if(!isAdded()) {
                    return;
                }
                // Products are stored before the reload so that the loader reads the new
                // categories.
                DatabaseManager.getInstance(getActivity()).addAllNewProducts(data);

                // initLoader with an existing id reuses loader 1009, so forceLoad is what makes it
                // query the database again.
                getLoaderManager().initLoader(1009, null, NewProductFragment.this).forceLoad();
            }

            @Override
            public void onError(int error) {
                if(!isAdded()) {
                    return;
                }
                // The dialog appears only when no new products are stored, that is when no
                // category button could show.
                if(DatabaseManager.getInstance(getActivity()).getAllCategory().isEmpty()) {
                    InfoDialog dialog = new InfoDialog(getActivity(),
                                    R.drawable.transparent_horizontal_divider, getString(R.string.error_network_problem));
                    dialog.show();
                }
            }
        });
    }


    @Override
    public Loader<List<NewProducts>> onCreateLoader(int id, Bundle args) {
        // id and args are ignored, so every loader this fragment starts reads all categories.
        return new CategoryAsyncLoader(getContext());
    }

    @Override
    public void onLoadFinished(Loader<List<NewProducts>> loader, List<NewProducts> data) {
        // Skips results delivered while the fragment is not added, when the bound buttons may be
        // gone.
        if (isAdded()) {
            for (NewProducts item : data) {

                // A category matching none of the five cases, ALTRE among them, shows no button.
                // Duplicate entries just set the same button visible again.
                String category = TextUtils.translateNewProductCategoryFromApis(item.getCategory());

                switch (category){
                    case GELATO:
                        mIceButton.setVisibility(View.VISIBLE);
                        break;
                    case CIOCCOLATO:
                        mChocolateButton.setVisibility(View.VISIBLE);
                        break;
                    case PASTICCERIA:
                        mPastryButton.setVisibility(View.VISIBLE);
                        break;
                    case PANE:
                        mBakeryButton.setVisibility(View.VISIBLE);
                        break;
                    case CAFFE:
                        mCoffeeButton.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<List<NewProducts>> loader) {

    }

    private void doAnalytics() {
        // Sends one event to the Google Analytics tracker and one select-content event to
        // Firebase; ViOroApplication provides both trackers.
        Tracker t = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();
        t.send(new HitBuilders.EventBuilder().setCategory("Info")
                .setAction("Product News")
                .build());

        // Logs an app event.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Info / Lista eventi");

        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }
}
