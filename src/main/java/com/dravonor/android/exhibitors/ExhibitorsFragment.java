/*
 * Displays exhibitors read from the local database through a loader, and narrows them in memory by
 * community, merchandise category, hall, stand, province or nation and a typed name. Each filter
 * button downloads its choices from the network, passing the other active filters as parameters,
 * and opens ListDialogActivity with them. The chosen item comes back in onActivityResult, which
 * stores it in an active-filter field, enables any dependent filter and calls onFilter to rebuild
 * the list from the full one. On creation the summary list is downloaded again when more than ten
 * minutes have passed since the last saved refresh or on first run, written to the database on a
 * background thread, and reloaded through the same loader. The sliding panel's touch flag marks
 * that a dependent filter still has to be picked; while it is off, the panel is neither collapsed
 * by onFilter nor closed by the back key.
 */
package com.dravonor.android.exhibitors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Community;
import com.dravonor.android.database.bean.ExhibitorFull;
import com.dravonor.android.database.bean.ExhibitorSmall;
import com.dravonor.android.database.bean.Merchandise;
import com.dravonor.android.database.bean.Nation;
import com.dravonor.android.database.bean.Pavilion;
import com.dravonor.android.database.bean.Province;
import com.dravonor.android.database.bean.Region;
import com.dravonor.android.database.bean.Stand;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.utils.ViewUtils;
import com.dravonor.android.views.AutoResizeTextView;
import com.dravonor.android.views.ListDialogActivity;
import com.dravonor.android.views.dialog.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Shows the list of exhibitors, and allows for its filtering
 */
public class ExhibitorsFragment extends CustomActionBarFragment implements
        LoaderManager.LoaderCallbacks<List<ExhibitorSmall>>, MainActivity.FragmentBackKeyInstance {

    /**
     * Log tag used by the progress lines of downloadAllExhibitorFull.
     */
    private static final String TAG = ExhibitorsFragment.class.getSimpleName();

    // Key for saving and retrieving arguments to and from a bundle
    public static final String KEY_REFRESH = "key_refresh";

    // Minimum amount of time between exhibitors refreshing (10 minutes)
    private static final long REFRESH_MINIMUM_INTERVAL = 600000;

    /**
     * Request codes given to startActivityForResult by each filter button; onActivityResult
     * switches on them to know which filter type the returned parcel holds, so each value must
     * stay distinct.
     */
    private static final int KEY_REQUEST_NATION_FILTER = 0;
    private static final int KEY_REQUEST_REGION_FILTER = 1;
    private static final int KEY_REQUEST_PROVINCE_FILTER = 2;
    private static final int KEY_REQUEST_PAVILION_FILTER = 3;
    private static final int KEY_REQUEST_STAND_FILTER = 4;
    private static final int KEY_REQUEST_MERCHANDISE_FILTER = 5;
    private static final int KEY_REQUEST_MERCHANDISE_MICRO_FILTER = 6;
    /**
     * Argument keys: the merchandise parcel is applied at the end of onCreateView, the community
     * parcel in onActivityCreated, before the first list is built.
     */
    public static final String KEY_MERCHANDISE_FILTER = "key_merchandise_filter";
    public static final String KEY_COMMUNITY_FILTER = "key_community_filter";

    // Community variables and views
    List<View> communitiesView = new ArrayList<>();

    // Layout containing resources when list is empty
    @BindView(R.id.no_exhibitors_info)
    View mEmptyListLayout;

    // Sliding views
    private SlidingUpPanelLayout mSlidingUpPanelLayout;

    // Country filter views
    private TextView mCountryFilter;
    private TextView mRegionFilter;
    private TextView mProvinceFilter;

    // Hall filter views
    private TextView mPavilionFilter;
    private TextView mStandListFilter;

    // Merchandise filter views
    private TextView mMerchandiseFilter;
    private TextView mMerchandiseMicroFilter;

    // Exhibitors list views
    private ListView mExhibitorsList;
    private SearchView mSearchView;
    private View mExhibitorsMainLayout;

    // Currently active filters
    private Nation nationActiveFilter;
    /**
     * Region is sent only as a parameter of the province list request; onFilter itself narrows the
     * list by province or nation, not by region.
     */
    private Region regionActiveFilter;
    private Province provinceActiveFilter;
    private Pavilion pavilionActiveFilter;
    private Stand standActiveFilter;
    /**
     * In micro-macro mode this is the parent category whose children the micro filter offers, and
     * it does not narrow the list by itself; otherwise it is the only merchandise filter applied
     * in onFilter.
     */
    private Merchandise merchandiseActiveFilter;
    /**
     * Set from the micro filter, or from a merchandise argument in micro-macro mode; matched whole
     * against each exhibitor's comma-separated merchandise list.
     */
    private Merchandise microMerchandiseActiveFilter;
    /**
     * TUTTI means no community narrowing, SELECTED comes paired with a non-null mCommunityActive;
     * onFilter and the adapter rely on that pairing when they read the community.
     */
    private CommunityUtils mCommunityActiveFilter = CommunityUtils.TUTTI;
    private Community mCommunityActive = null;

    // Dialog
    private CustomDialog mDialog;
    /**
     * Full exhibitor list from the last loader run, sorted by name; null until the first load
     * finishes, and onFilter does nothing while it is null.
     */
    private List<ExhibitorSmall> mTotalExhibitors;
    /**
     * Label of the selected community; tapping it hides the search view and slides in the
     * community strip.
     */
    private TextView mActiveCommunity;

    /**
     * Inflates the layout and wires the list, search box, community strip and every filter button,
     * then applies a merchandise argument if one was passed; the community argument, analytics and
     * data loading wait for onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_exhibitors, container, false);
        // Binding must happen before onFilter runs, since it fills mEmptyListLayout, which
        // onFilter shows or hides.
        ButterKnife.bind(this, view);

        // Sliding up panel
        mSlidingUpPanelLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);

        // Exhibitors list
        mExhibitorsList = (ListView) view.findViewById(R.id.exhibitors_list);
        // Opening an exhibitor needs its full record in the database: if it is already stored, the
        // navigation event is posted at once; otherwise the record is downloaded and stored first.
        mExhibitorsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Retrieve the clicked exhibitor
                final ExhibitorSmall exhibitor = (ExhibitorSmall) mExhibitorsList.getAdapter().getItem(position);

                final DatabaseManager db = DatabaseManager.getInstance(getActivity());

                // Hide keyboard
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before either branch, so it is closed both when the
                // download dialog appears and when the detail screen opens.
                inputManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);

                if (!db.isExhibitorFullInDb(exhibitor.getCodiceCatalogo())) {

                    // Info dialog stays up during the download; on failure it is switched to the
                    // network error message rather than dismissed.
                    final CustomDialog dialog = new CustomDialog(getActivity(), getString(R.string.waiting), getString(R.string.downloading_exhibitor_full_data), CustomDialog.DIALOG_TYPE.INFO);
                    dialog.show();

                    ViOroNetworkManager.getInstance(getActivity()).getExhibitorInfo(exhibitor.getCodiceCatalogo(), new ResultCallback<ExhibitorFull>() {
                        @Override
                        public void onSuccess(ExhibitorFull item) {

                            // The callback can arrive after the fragment has left its activity;
                            // the isAdded check keeps getString, the database and the event from
                            // running with no activity.
                            if (isAdded()) {

                                dialog.dismiss();

                                // Change fragment
                                db.addExhibitorFull(item);
                                // The full record was stored on the line above, so the screen
                                // opened by this event can read it from the database; the summary
                                // object is the event payload.
                                EventBus.getDefault().post(new MainActivity.EventTransactToFullExhibitorFragment(exhibitor));
                            }
                        }

                        @Override
                        public void onError(int responseCode) {
                            if (isAdded()) {
                                // The error is shown only while the dialog is still visible.
                                if (dialog.isShowing()) {
                                    dialog.showError(getString(R.string.error_network_problem));
                                }
                            }
                        }
                    });

                } else {
                    // Change fragment
                    EventBus.getDefault().post(new MainActivity.EventTransactToFullExhibitorFragment(exhibitor));
                }

            }
        });

        // Main layout
        mExhibitorsMainLayout = view.findViewById(R.id.exhibitors_main_layout);

        // Search view on the list of exhibitors
        mSearchView = (SearchView) view.findViewById(R.id.exhibitors_search);
        // The label opens the community strip; it is hidden again in showCommunities and brought
        // back by showSearchView.
        mActiveCommunity = (TextView) view.findViewById(R.id.community_active);
        mActiveCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommunities();
            }
        });

        // With the community section enabled, the label and a horizontal strip of community views
        // are shown and filled; otherwise the search view's margins are set to zero.
        if(getResources().getBoolean(R.bool.section_community_enabled)) {

            mActiveCommunity.setVisibility(View.VISIBLE);
            view.findViewById(R.id.community_list_scrollview).setVisibility(View.VISIBLE);

            // The static "all" view goes first in communitiesView and has no tag, which
            // communityClickListener reads as "every community"; the generated views follow in
            // database order, which is also the order of the staggered slide animations.
            communitiesView.add(view.findViewById(R.id.tutti_community));
            LinearLayout parentLinearLayout = (LinearLayout) view.findViewById(R.id.community_list);
            DatabaseManager databaseManager = DatabaseManager.getInstance(getContext());
            // Communities with no exhibitors are skipped, so every generated view can match at
            // least one exhibitor.
            for (Community community : databaseManager.getCommunities()) {

                // I create this list only for the communities that have at least
                // one exhibitor in them
                if(!community.isHasExhibitors())
                    continue;

                // Each generated cell is 60 dp wide and as tall as the strip, with a centred
                // two-line label and the community icon drawn above the text.
                AutoResizeTextView textView = new AutoResizeTextView(getContext());

                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams((int) ViewUtils.dpToPx(getContext(), 60), ViewGroup.LayoutParams.MATCH_PARENT);
                textView.setLayoutParams(linearLayoutParams);
                textView.setBackgroundResource(android.R.color.white);
                textView.setMaxLines(2);
                textView.setGravity(Gravity.CENTER);
                // The label is looked up by the resource name stored on the community, as a string
                // resource.
                textView.setText(getResources().getIdentifier(community.getNameRes(), "string", "it.vicenzafiera.hitshow"));
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(10);
                // The tag carries the Community so the shared click listener knows which one was
                // tapped.
                textView.setTag(community);
                Drawable img = community.getIcon(getContext());
                textView.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
                parentLinearLayout.addView(textView);
                communitiesView.add(textView);
            }

            // All views, the untagged "all" view included, share one listener.
            for (View community : communitiesView) {
                community.setOnClickListener(communityClickListener);
            }
        } else {
            // Without the community section the search view drops its layout margins.
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mSearchView.getLayoutParams();
            flp.setMargins(0, 0, 0, 0);
            mSearchView.setLayoutParams(flp);
        }
        // Country filter
        mCountryFilter = (TextView) view.findViewById(R.id.country_filter);
        mRegionFilter = (TextView) view.findViewById(R.id.region_filter);
        mProvinceFilter = (TextView) view.findViewById(R.id.province_filter);
        // Region is visible only when both the region/province and region flags are true, province
        // needs only the first; both are enabled only by choices handled in onActivityResult.
        mRegionFilter.setVisibility(getResources().getBoolean(R.bool.has_exhibitor_region_province) &&
                getResources().getBoolean(R.bool.has_exhibitor_region) ? View.VISIBLE : View.GONE);
        mProvinceFilter.setVisibility(getResources().getBoolean(R.bool.has_exhibitor_region_province) ? View.VISIBLE : View.GONE);

        TextView resetFiltersButton = (TextView) view.findViewById(R.id.reset_all_filters);

        // Every filter button follows the same flow: show a loading dialog, request the choices
        // from the network with the other active filters as parameters, then open
        // ListDialogActivity with the list under this filter's request code.
        mCountryFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Show loading dialog
                final CustomDialog dialog = new CustomDialog(getActivity(), getString(R.string.downloading_data),
                        getString(R.string.downloading_data_for_selected_filter), CustomDialog.DIALOG_TYPE.LOADING);
                // The dialog cannot be cancelled by the user; the callback either dismisses it or
                // turns it into an error message.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // After its callback the request gets the community filter name, the merchandise
                // id from getMerchIdForAPI, the hall code, the stand code and a combined key; each
                // is null when its filter is unset, and the key is built only when both are set,
                // e.g. hall P2 and stand 15 give P2_15.
                dialog.show();

                // Service to receive countries list
                ViOroNetworkManager.getInstance(getActivity()).getNationList(new ResultCallback<List<Nation>>() {

                    @Override
                    public void onSuccess(List<Nation> item) {

                        if (isAdded()) {

                            // Dismiss dialog
                            dialog.dismiss();

                            // display the dialog for the selection
                            Intent intent = new Intent(getActivity(), ListDialogActivity.class);
                            // putParcelableArrayListExtra needs an ArrayList, so the list handed
                            // to the callback must be one for this cast to succeed.
                            intent.putParcelableArrayListExtra(ListDialogActivity.KEY_DATA, (ArrayList<Nation>) item);
                            // Started from the fragment, so the result returns to this fragment's
                            // onActivityResult with the request code intact.
                            startActivityForResult(intent, KEY_REQUEST_NATION_FILTER);
                        }
                    }

                    @Override
                    public void onError(int responseCode) {
                        if (isAdded()) {
                            // Here the error is shown without checking whether the dialog is still
                            // visible.
                            dialog.showError(getString(R.string.error_network_problem));
                        }
                    }
                }, mCommunityActive == null ? null: mCommunityActive.getFilterName(), getMerchIdForAPI() == null ? null : String.valueOf(getMerchIdForAPI()), pavilionActiveFilter == null ? null : pavilionActiveFilter.getCodicePadiglione(), standActiveFilter == null ? null : standActiveFilter.getCodiceStand(), pavilionActiveFilter != null && standActiveFilter != null ? pavilionActiveFilter.getCodicePadiglione() + "_" + standActiveFilter.getCodiceStand() : null);
            }
        });

        // Same flow as the nation filter; the region request also carries the nation code.
        mRegionFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Show loading dialog
                final CustomDialog dialog = new CustomDialog(getActivity(), getString(R.string.downloading_data),
                        getString(R.string.downloading_data_for_selected_filter), CustomDialog.DIALOG_TYPE.LOADING);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                // Service to receive regions list
                ViOroNetworkManager.getInstance(getActivity()).getRegionList(new ResultCallback<List<Region>>() {
                    @Override
                    public void onSuccess(List<Region> item) {

                        if (isAdded()) {

                            // Dismiss dialog
                            dialog.dismiss();

                            // display the dialog for the selection
                            Intent intent = new Intent(getActivity(), ListDialogActivity.class);
                            intent.putParcelableArrayListExtra(ListDialogActivity.KEY_DATA, (ArrayList<Region>) item);
                            startActivityForResult(intent, KEY_REQUEST_REGION_FILTER);
                        }
                    }

                    @Override
                    public void onError(int responseCode) {
                        if (isAdded()) {
                            dialog.showError(getString(R.string.error_network_problem));
                        }
                    }
                }, mCommunityActive == null ? null: mCommunityActive.getFilterName(), getMerchIdForAPI() == null ? null : String.valueOf(getMerchIdForAPI()), nationActiveFilter == null ? null : nationActiveFilter.getCodNazione(), pavilionActiveFilter == null ? null : pavilionActiveFilter.getCodicePadiglione(), standActiveFilter == null ? null : standActiveFilter.getCodiceStand(), pavilionActiveFilter != null && standActiveFilter != null ? pavilionActiveFilter.getCodicePadiglione() + "_" + standActiveFilter.getCodiceStand() : null);
            }
        });

        // Same flow; the province request also carries the nation code and the region name.
        mProvinceFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Show loading dialog
                final CustomDialog dialog = new CustomDialog(getActivity(), getString(R.string.downloading_data),
                        getString(R.string.downloading_data_for_selected_filter), CustomDialog.DIALOG_TYPE.LOADING);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                // Service to receive provinces list
                ViOroNetworkManager.getInstance(getActivity()).getProvinceList(new ResultCallback<List<Province>>() {
                    @Override
                    public void onSuccess(List<Province> item) {

                        if (isAdded()) {

                            // Dismiss dialog
                            dialog.dismiss();

                            // display the dialog for the selection
                            Intent intent = new Intent(getActivity(), ListDialogActivity.class);
                            intent.putParcelableArrayListExtra(ListDialogActivity.KEY_DATA, (ArrayList<Province>) item);
                            startActivityForResult(intent, KEY_REQUEST_PROVINCE_FILTER);
                        }
                    }

                    @Override
                    public void onError(int responseCode) {
                        if (isAdded()) {
                            dialog.showError(getString(R.string.error_network_problem));
                        }
                    }
                }, mCommunityActive == null ? null: mCommunityActive.getFilterName(), getMerchIdForAPI() == null ? null : String.valueOf(getMerchIdForAPI()), nationActiveFilter == null ? null : nationActiveFilter.getCodNazione(), regionActiveFilter == null ? null : regionActiveFilter.getRegione(), pavilionActiveFilter == null ? null : pavilionActiveFilter.getCodicePadiglione(), standActiveFilter == null ? null : standActiveFilter.getCodiceStand(), pavilionActiveFilter != null && standActiveFilter != null ? pavilionActiveFilter.getCodicePadiglione() + "_" + standActiveFilter.getCodiceStand() : null);
            }
        });

        // Clears every filter, restores the default labels and disabled states, rebuilds the list
        // and closes the panel.
        resetFiltersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset all filters and update list
                nationActiveFilter = null;
                regionActiveFilter = null;
                provinceActiveFilter = null;
                pavilionActiveFilter = null;
                standActiveFilter = null;
                // Back to no community narrowing; mCommunityActive is cleared too, keeping the
                // TUTTI/null pairing.
                mCommunityActiveFilter = CommunityUtils.TUTTI;
                mCommunityActive = null;

                // Brings the search view and label back in case the community strip was showing.
                showSearchView();

                mActiveCommunity.setText(getString(R.string.all_upper));
                mActiveCommunity.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.community_all, 0, 0);
                merchandiseActiveFilter = null;
                microMerchandiseActiveFilter = null;
                mCountryFilter.setText(getString(R.string.nation));

                // Dependent filters go back to grey and disabled, so region, province, booth and
                // micro category can be picked again only after their parent filter.
                mRegionFilter.setTextColor(getResources().getColor(android.R.color.darker_gray));
                mRegionFilter.setText(getString(R.string.region_upper));
                mRegionFilter.setEnabled(false);

                mProvinceFilter.setTextColor(getResources().getColor(android.R.color.darker_gray));
                mProvinceFilter.setText(getString(R.string.province_upper));
                mProvinceFilter.setEnabled(false);

                mPavilionFilter.setText(getString(R.string.hall_upper));

                mStandListFilter.setTextColor(getResources().getColor(android.R.color.darker_gray));
                mStandListFilter.setText(getString(R.string.booth_upper));
                mStandListFilter.setEnabled(false);

                mMerchandiseFilter.setText(getString(R.string.merchandise_filter_upper));
                mMerchandiseMicroFilter.setTextColor(getResources().getColor(android.R.color.darker_gray));
                mMerchandiseMicroFilter.setText(getString(R.string.merchandise_filter_micro));
                mMerchandiseMicroFilter.setEnabled(false);

                // The search text is left in place, so onFilter still applies it after the reset.
                onFilter();

                // Enable panel sliding and collapse panel
                mSlidingUpPanelLayout.setTouchEnabled(true);
                // onFilter collapses the panel only when touch is enabled, and a pending dependent
                // choice may have left it off, so touch is turned back on and the panel collapsed
                // here after onFilter.
                mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default; filtering already
                // happens on every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The list is rebuilt from the full list on each keystroke, so deleting characters
                // widens it again.
                onFilter();

                return false;
            }
        });

        // Hall filter
        mPavilionFilter = (TextView) view.findViewById(R.id.hall_filter);
        // Same flow; the hall request carries the community, merchandise, nation, province and
        // combined hall_stand values, but not the hall code.
        mPavilionFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Show loading dialog
                final CustomDialog dialog = new CustomDialog(getActivity(), getString(R.string.downloading_data),
                        getString(R.string.downloading_data_for_selected_filter), CustomDialog.DIALOG_TYPE.LOADING);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                // Service to receive pavilions list
                ViOroNetworkManager.getInstance(getActivity()).getPavilionList(new ResultCallback<List<Pavilion>>() {
                    @Override
                    public void onSuccess(List<Pavilion> item) {

                        if (isAdded()) {

                            // Dismiss dialog
                            dialog.dismiss();

                            // display the dialog for the selection
                            Intent intent = new Intent(getActivity(), ListDialogActivity.class);
                            intent.putParcelableArrayListExtra(ListDialogActivity.KEY_DATA, (ArrayList<Pavilion>) item);
                            startActivityForResult(intent, KEY_REQUEST_PAVILION_FILTER);
                        }
                    }

                    @Override
                    public void onError(int responseCode) {
                        if (isAdded()) {
                            dialog.showError(getString(R.string.error_network_problem));
                        }
                    }
                }, mCommunityActive == null ? null: mCommunityActive.getFilterName(), getMerchIdForAPI() == null ? null : String.valueOf(getMerchIdForAPI()), nationActiveFilter == null ? null : nationActiveFilter.getCodNazione(), provinceActiveFilter == null ? null : provinceActiveFilter.getSigla(), pavilionActiveFilter != null && standActiveFilter != null ? pavilionActiveFilter.getCodicePadiglione() + "_" + standActiveFilter.getCodiceStand() : null);
            }
        });

        // Same flow; the booth request includes the hall code. This button is enabled only after a
        // hall has been chosen.
        mStandListFilter = (TextView) view.findViewById(R.id.booth_filter);
        mStandListFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Show loading dialog
                final CustomDialog dialog = new CustomDialog(getActivity(), getString(R.string.downloading_data),
                        getString(R.string.downloading_data_for_selected_filter), CustomDialog.DIALOG_TYPE.LOADING);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                // Service to receive stands list
                ViOroNetworkManager.getInstance(getActivity()).getStandList(new ResultCallback<List<Stand>>() {
                    @Override
                    public void onSuccess(List<Stand> item) {

                        if (isAdded()) {

                            // Dismiss dialog
                            dialog.dismiss();

                            // display the dialog for the selection
                            Intent intent = new Intent(getActivity(), ListDialogActivity.class);
                            intent.putParcelableArrayListExtra(ListDialogActivity.KEY_DATA, (ArrayList<Stand>) item);
                            startActivityForResult(intent, KEY_REQUEST_STAND_FILTER);
                        }
                    }

                    @Override
                    public void onError(int responseCode) {
                        if (isAdded()) {
                            dialog.showError(getString(R.string.error_network_problem));
                        }
                    }
                }, mCommunityActive == null ? null: mCommunityActive.getFilterName(), getMerchIdForAPI() == null ? null : String.valueOf(getMerchIdForAPI()), nationActiveFilter == null ? null : nationActiveFilter.getCodNazione(), provinceActiveFilter == null ? null : provinceActiveFilter.getSigla(), pavilionActiveFilter == null ? null : pavilionActiveFilter.getCodicePadiglione(), pavilionActiveFilter != null && standActiveFilter != null ? pavilionActiveFilter.getCodicePadiglione() + "_" + standActiveFilter.getCodiceStand() : null);
            }
        });

        // If we do not have enabled the halls hide their filter
        view.findViewById(R.id.hall_layout).setVisibility(getResources().getBoolean(R.bool.has_filter_by_hall) ? View.VISIBLE : View.GONE);
        // One flag hides the hall row and both its buttons together.
        mPavilionFilter.setVisibility(getResources().getBoolean(R.bool.has_filter_by_hall) ? View.VISIBLE : View.GONE);
        mStandListFilter.setVisibility(getResources().getBoolean(R.bool.has_filter_by_hall) ? View.VISIBLE : View.GONE);

        // Merchandise filter
        mMerchandiseFilter = (TextView) view.findViewById(R.id.merchandise_filter);
        // Same flow; the merchandise request carries no merchandise id, since the list being
        // fetched is the merchandise itself.
        mMerchandiseFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Show loading dialog
                final CustomDialog dialog = new CustomDialog(getActivity(), getString(R.string.downloading_data),
                        getString(R.string.downloading_data_for_selected_filter), CustomDialog.DIALOG_TYPE.LOADING);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                // Service to receive merchandises list
                ViOroNetworkManager.getInstance(getActivity()).getMerchandiseList(new ResultCallback<List<Merchandise>>() {
                    @Override
                    public void onSuccess(List<Merchandise> item) {
                        if (isAdded()) {

                            // Dismiss dialog
                            dialog.dismiss();

                            // display the dialog for the selection
                            Intent intent = new Intent(getActivity(), ListDialogActivity.class);

                            // When micro-macro categories are handled, filter out
                            // all those records that have a level value equal to 2

                            if(getResources().getBoolean(R.bool.has_micro_macro_cat)) {
                                // In micro-macro mode, entries with level 2 are removed from the
                                // downloaded list in place before it is shown; the micro filter
                                // offers entries whose father id matches the chosen category.
                                Iterator<Merchandise> merch_it = item.iterator();
                                while (merch_it.hasNext()) {
                                    Merchandise merchandise = merch_it.next();
                                    if(merchandise.getLivello() == 2)
                                        merch_it.remove();
                                }
                            }

                            intent.putParcelableArrayListExtra(ListDialogActivity.KEY_DATA, (ArrayList<Merchandise>) item);
                            startActivityForResult(intent, KEY_REQUEST_MERCHANDISE_FILTER);
                        }
                    }

                    @Override
                    public void onError(int responseCode) {
                        if (isAdded()) {
                            dialog.showError(getString(R.string.error_network_problem));
                        }
                    }
                }, mCommunityActive == null ? null: mCommunityActive.getFilterName(), nationActiveFilter == null ? null : nationActiveFilter.getCodNazione(), provinceActiveFilter == null ? null : provinceActiveFilter.getSigla(), pavilionActiveFilter == null ? null : pavilionActiveFilter.getCodicePadiglione(), standActiveFilter == null ? null : standActiveFilter.getCodiceStand(), pavilionActiveFilter != null && standActiveFilter != null ? pavilionActiveFilter.getCodicePadiglione() + "_" + standActiveFilter.getCodiceStand() : null);
            }
        });

        // Set the visibility according to the boolean resource
        mMerchandiseFilter.setVisibility(getResources().getBoolean(R.bool.has_filter_by_merchandise) ? View.VISIBLE : View.GONE);

        // Check whether we need to microcatgories listeners or not
        mMerchandiseMicroFilter = (TextView) view.findViewById(R.id.merchandise_filter_micro);
        // Visible only when merchandise filtering and micro-macro categories are both enabled; it
        // is enabled only after a category is chosen.
        mMerchandiseMicroFilter.setVisibility(getResources().getBoolean(R.bool.has_filter_by_merchandise) && getResources().getBoolean(R.bool.has_micro_macro_cat) ? View.VISIBLE : View.GONE);
        // Reads merchandiseActiveFilter in its callback, so it relies on a parent category being
        // chosen first, which is also when the button is enabled.
        mMerchandiseMicroFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Show loading dialog
                final CustomDialog dialog = new CustomDialog(getActivity(), getString(R.string.downloading_data),
                        getString(R.string.downloading_data_for_selected_filter), CustomDialog.DIALOG_TYPE.LOADING);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                // Service to receive merchandises list
                ViOroNetworkManager.getInstance(getActivity()).getMerchandiseList(new ResultCallback<List<Merchandise>>() {
                    @Override
                    public void onSuccess(List<Merchandise> item) {
                        if (isAdded()) {

                            // Dismiss dialog
                            dialog.dismiss();

                            // display the dialog for the selection
                            Intent intent = new Intent(getActivity(), ListDialogActivity.class);

                            // keep only the merchandise items whose father id
                            // equals the id of the active merchandise filter
                            List<Merchandise> listFiltered = new ArrayList<>();

                            // Example: with the active category id 7, only entries whose father id
                            // is 7 reach the dialog; all others from the download are dropped.
                            for (Merchandise merchandise: item) {

                                if(merchandise.getFatherMercId() == merchandiseActiveFilter.getId())
                                    listFiltered.add(merchandise);

                            }

                            // A new list is passed, so the downloaded list is left unchanged here.
                            intent.putParcelableArrayListExtra(ListDialogActivity.KEY_DATA, (ArrayList<Merchandise>) listFiltered);
                            startActivityForResult(intent, KEY_REQUEST_MERCHANDISE_MICRO_FILTER);
                        }
                    }

                    @Override
                    public void onError(int responseCode) {
                        if (isAdded()) {
                            dialog.showError(getString(R.string.error_network_problem));
                        }
                    }
                }, mCommunityActive == null ? null: mCommunityActive.getFilterName(), nationActiveFilter == null ? null : nationActiveFilter.getCodNazione(), provinceActiveFilter == null ? null : provinceActiveFilter.getSigla(), pavilionActiveFilter == null ? null : pavilionActiveFilter.getCodicePadiglione(), standActiveFilter == null ? null : standActiveFilter.getCodiceStand(), pavilionActiveFilter != null && standActiveFilter != null ? pavilionActiveFilter.getCodicePadiglione() + "_" + standActiveFilter.getCodiceStand() : null);

            }
        });

        // Indicate there will be an options menu
        setHasOptionsMenu(true);

        // Save passed data if any filter is already set
        if (getArguments() != null) {

            // If we need to handle micro-macro merchandise categories the use this code
            if (getResources().getBoolean(R.bool.has_micro_macro_cat)) {
                // In micro-macro mode the argument is treated as a micro category, and its parent
                // is looked up to fill the parent filter and both labels.
                microMerchandiseActiveFilter = getArguments().getParcelable(KEY_MERCHANDISE_FILTER);
                if (microMerchandiseActiveFilter != null) {
                    // Check whether this merchandise category has a father category
                    DatabaseManager mDb = DatabaseManager.getInstance(getContext());
                    // The parent is looked up by father id in the local database and the first
                    // match is used.
                    List<Merchandise> list = mDb.getMerchandiseById(microMerchandiseActiveFilter.getFatherMercId());
                    if (list != null && !list.isEmpty()) {
                        // We have a father cat so populate the related views
                        Merchandise fatherCat = list.get(0);
                        merchandiseActiveFilter = fatherCat;
                        // Both labels show the restored pair, and the micro button is enabled as
                        // if the user had picked the parent.
                        mMerchandiseFilter.setText(fatherCat.getDescriz());
                        mMerchandiseMicroFilter.setTextColor(getResources().getColor(android.R.color.black));
                        mMerchandiseMicroFilter.setEnabled(true);
                        mMerchandiseMicroFilter.setText(microMerchandiseActiveFilter.getDescriz());
                    } else {
                        // If we have an incoherence between the data provided
                        // by the request and database, then initialize everything to null
                        microMerchandiseActiveFilter = null;
                        merchandiseActiveFilter = null;
                    }
                }
            } else {
                // Otherwise just grab the merchandise filter argument
                merchandiseActiveFilter = getArguments().getParcelable(KEY_MERCHANDISE_FILTER);
                // Without micro-macro categories the argument is the only merchandise filter; its
                // label is set only when it is present.
                if (merchandiseActiveFilter != null) {
                    mMerchandiseFilter.setText(merchandiseActiveFilter.getDescriz());
                }
            }
        }

        return view;
    }

    /**
     * Swaps the search view for the community strip: the search view fades over 100 ms while
     * sliding 600 px right over 200 ms, then becomes GONE, and the label is hidden at once.
     */
    private void showCommunities() {

        AnimationSet set = new AnimationSet(true);

        Animation fadeOut = new AlphaAnimation(1.f, 0.f);
        // Float arguments make this an absolute offset in pixels, so the slide is 600 px on any
        // screen density.
        TranslateAnimation translateOut = new TranslateAnimation(0, 600, 0 , 0);
        fadeOut.setDuration(100);
        translateOut.setDuration(200);
        set.addAnimation(fadeOut);
        set.addAnimation(translateOut);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only at animation end, so the slide-out plays before the view
                // leaves the layout.
                mSearchView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mSearchView.startAnimation(set);

        // The label is hidden at once, without animation.
        mActiveCommunity.setVisibility(View.GONE);

        // Each community view slides in from 600 px over 200 ms, 40 ms after the previous one:
        // with five views the offsets are 0, 40, 80, 120 and 160 ms, so the last lands at 360 ms.
        int offset = 0;
        for (View community: communitiesView) {
            TranslateAnimation anim = new TranslateAnimation(600, 0, 0 , 0);
            anim.setStartOffset(offset);
            anim.setDuration(200);
            community.startAnimation(anim);
            offset += 40;
        }
    }

    /**
     * Reverse of showCommunities: the search view slides back from 600 px, and the community views
     * slide out to the right with the same 40 ms stagger.
     */
    private void showSearchView() {

        AnimationSet set = new AnimationSet(true);
        Animation fadeIn = new AlphaAnimation(0.f, 1.f);

        TranslateAnimation translateIn = new TranslateAnimation(600, 0, 0 , 0);
        fadeIn.setDuration(100);
        // The fade starts at 100 ms and lasts 100 ms, so the view becomes opaque during the second
        // half of its 200 ms slide.
        fadeIn.setStartOffset(100);
        translateIn.setDuration(200);
        set.addAnimation(fadeIn);
        set.addAnimation(translateIn);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Search view and label are made visible only when the set ends.
                mSearchView.setVisibility(View.VISIBLE);
                mActiveCommunity.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mSearchView.startAnimation(set);

        int offset = 0;
        for (View community: communitiesView) {
            TranslateAnimation anim = new TranslateAnimation(600, 0, 0 , 0);
            anim.setStartOffset(offset);
            anim.setDuration(200);
            community.startAnimation(anim);
            offset += 40;
            // Play the translation backwards
            anim.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // Maps progress p to 1 − p, so the 600→0 translation plays backwards as 0→600:
                    // at p = 0.25 the view is 150 px to the right, at p = 1 it is 600 px out.
                    return Math.abs(input - 1.f );
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus goes to the main layout when the fragment resumes, so the search view does not
        // hold it.
        mExhibitorsMainLayout.requestFocus();
    }

    /**
     * Rebuilds the visible list: starts from a copy of mTotalExhibitors and removes entries for
     * each active filter in turn, then installs a new adapter and toggles the empty layout. Since
     * every step only removes entries, their order does not change the result.
     */
    private void onFilter() {

        // If there still aren't exhibitors, just return
        if (mTotalExhibitors == null)
            return;

        // Prepare a new list, and add every exhibitor that corresponds to the active filters
        List<ExhibitorSmall> filteredExhibitors = new ArrayList<>(mTotalExhibitors.size());

        // Check which community filter is active
        if(mCommunityActiveFilter == CommunityUtils.TUTTI) {
            // A copy, so the removals below never touch mTotalExhibitors, which later calls start
            // from again.
            filteredExhibitors = new ArrayList<>(mTotalExhibitors);
        } else {
            for (ExhibitorSmall exhibitor : mTotalExhibitors) {
                // Communities are a comma-separated string matched item by item: with "3,12" the
                // filter name "12" matches but "1" does not. Exhibitors with no communities are
                // dropped.
                if (exhibitor.getCommunities() != null && Arrays.asList(exhibitor.getCommunities().split(",")).contains(mCommunityActive.getFilterName())) {
                    filteredExhibitors.add(exhibitor);
                }
            }
        }

        // Apply filtering on merchandise category only for
        // versions that has not micro-macro categories
        if (merchandiseActiveFilter != null && !getResources().getBoolean(R.bool.has_micro_macro_cat)) {
            // Without micro-macro categories the chosen category narrows the list here; with them,
            // the parent choice alone narrows nothing and only the micro step below does.
            Iterator<ExhibitorSmall> iterator = filteredExhibitors.iterator();
            while (iterator.hasNext()) {
                ExhibitorSmall e = iterator.next();
                // Items are compared whole with the category id: list "4,19" keeps the exhibitor
                // for id 19 and drops it for id 1.
                if (!Arrays.asList(e.getMerchandiseList().split(",")).contains(String.valueOf(merchandiseActiveFilter.getId())))
                    iterator.remove();
            }
        }

        // Apply filter if only the the micro category has been set
        if (microMerchandiseActiveFilter != null) {
            // Applies in both modes whenever a micro category is set.
            Iterator<ExhibitorSmall> iterator = filteredExhibitors.iterator();
            while (iterator.hasNext()) {
                ExhibitorSmall e = iterator.next();
                if (!Arrays.asList(e.getMerchandiseList().split(","))
                        .contains(String.valueOf(microMerchandiseActiveFilter.getId())))
                    iterator.remove();
            }
        }

        // Stand entries have the form hall_stand; the exhibitor stays if any entry starts with the
        // hall code plus an underscore, so hall B matches "A_3,B_10" but not "BB_1". An empty
        // stand string yields one empty entry, which never matches.
        if (pavilionActiveFilter != null) {
            Iterator<ExhibitorSmall> iterator = filteredExhibitors.iterator();
            while (iterator.hasNext()) {
                ExhibitorSmall e = iterator.next();

                final List<String> exhibitorStandList = Arrays.asList(e.getStandList().split(","));

                if (exhibitorStandList.isEmpty()) {
                    iterator.remove();
                } else {
                    boolean contains = false;
                    for (String stand : exhibitorStandList) {
                        if (stand.startsWith(pavilionActiveFilter.getCodicePadiglione() + "_")) {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) {
                        iterator.remove();
                    }
                }
            }
        }
        // An entry matches when it ends with an underscore plus the stand code, in any hall: stand
        // 10 matches "B_10" and "A_10" but not "B_110".
        if (standActiveFilter != null) {
            Iterator<ExhibitorSmall> iterator = filteredExhibitors.iterator();
            while (iterator.hasNext()) {
                ExhibitorSmall e = iterator.next();
                // Exhibitors with no stands at all are dropped when a stand is chosen.
                if (TextUtils.isEmpty(e.getStandList())) {
                    iterator.remove();
                } else {
                    final List<String> standFilterItems = Arrays.asList(e.getStandList().split(","));

                    boolean contains = false;
                    for (String stand : standFilterItems) {
                        if (stand.endsWith("_" + standActiveFilter.getCodiceStand())) {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains)
                        iterator.remove();
                }
            }
        }
        // When a province is set the nation check is skipped. The exhibitor's province is
        // upper-cased with Locale.US before comparing with the province abbreviation, so "ab"
        // matches "AB"; exhibitors with no province are dropped.
        if (provinceActiveFilter != null) {
            Iterator<ExhibitorSmall> iterator = filteredExhibitors.iterator();
            while (iterator.hasNext()) {
                ExhibitorSmall e = iterator.next();
                if(TextUtils.isEmpty(e.getProvincia()))
                    iterator.remove();
                else if (!(e.getProvincia().toUpperCase(Locale.US)).equals(provinceActiveFilter.getSigla()))
                    iterator.remove();
            }

        } else if (nationActiveFilter != null) {
            // Same comparison against the nation code, using the exhibitor's state field.
            Iterator<ExhibitorSmall> iterator = filteredExhibitors.iterator();
            while (iterator.hasNext()) {
                ExhibitorSmall e = iterator.next();
                if(TextUtils.isEmpty(e.getStato()))
                    iterator.remove();
                else if (!(e.getStato().toUpperCase(Locale.US)).equals(nationActiveFilter.getCodNazione()))
                    iterator.remove();
            }
        }
        // Both query and name are upper-cased and stripped of spaces before matching: query "a st"
        // becomes "AST" and matches the name "Alpha Steel" ("ALPHASTEEL").
        String query = mSearchView.getQuery().toString().toUpperCase(Locale.US).replace(" ", "");
        if (!TextUtils.isEmpty(query)) {
            Iterator<ExhibitorSmall> iterator = filteredExhibitors.iterator();
            while (iterator.hasNext()) {
                ExhibitorSmall exhibitor = iterator.next();

                // Substring match anywhere in the normalised name, not only at its start.
                if (!exhibitor.getRagSoc().toUpperCase(Locale.US).replace(" ", "").contains(query))
                    iterator.remove();
            }
        }

        // Update list
        mExhibitorsList.setAdapter(new ExhibitorsAdapter(getActivity(), filteredExhibitors, mCommunityActiveFilter, mCommunityActive));

        // Check whether there is no exhibitor in the list and if so show the empty message
        if (filteredExhibitors.size() == 0) {

            // A new adapter carrying the current community state is installed on every call; an
            // empty result swaps the list for the empty-state layout.
            mEmptyListLayout.setVisibility(View.VISIBLE);
            mExhibitorsList.setVisibility(View.GONE);

        } else {
            mEmptyListLayout.setVisibility(View.GONE);
            mExhibitorsList.setVisibility(View.VISIBLE);
        }

        // Collapse the filter panel if it can slide
        if (mSlidingUpPanelLayout.isTouchEnabled() && mSlidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            // Collapses only when touch is enabled, so the panel stays open while a dependent
            // filter is still to be chosen.
            mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * Handles the item picked in ListDialogActivity. Results are processed only when the result
     * code is RESULT_CANCELED and data is non-null; the parcel is read under
     * ListDialogActivity.KEY_DATA and cast by the case of the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_CANCELED) {

            // Check which filter and update the corresponding field then update the filter
            switch (requestCode) {
                case KEY_REQUEST_NATION_FILTER:

                    if (data != null) {

                        Nation nation = data.getParcelableExtra(ListDialogActivity.KEY_DATA);
                        nationActiveFilter = nation;
                        // The nation code is compared case-insensitively with "IT"; only that
                        // code, with the region/province flag true, enables the region/province
                        // chain, and any other nation clears and disables both.
                        mCountryFilter.setText(nation.getNomeNazione());

                        // Activates the region or province filter only if the selected nation is italy
                        if (nation.getCodNazione().toUpperCase(Locale.US).equals("IT") && getResources().getBoolean(R.bool.has_exhibitor_region_province)) {

                            // With the region flag the chain is region then province, so province
                            // is disabled until a region is chosen; without it the province is
                            // enabled directly. Either way both earlier choices are cleared.
                            if(getResources().getBoolean(R.bool.has_exhibitor_region)) {
                                mRegionFilter.setTextColor(getResources().getColor(android.R.color.black));
                                mRegionFilter.setEnabled(true);
                                mRegionFilter.setText(getString(R.string.region_upper));
                                regionActiveFilter = null;

                                mProvinceFilter.setTextColor(getResources().getColor(android.R.color.darker_gray));
                                mProvinceFilter.setText(getString(R.string.province_upper));
                                mProvinceFilter.setEnabled(false);
                                provinceActiveFilter = null;
                            } else {
                                mRegionFilter.setTextColor(getResources().getColor(android.R.color.darker_gray));
                                mRegionFilter.setText(getString(R.string.region_upper));
                                mRegionFilter.setEnabled(false);
                                regionActiveFilter = null;

                                mProvinceFilter.setTextColor(getResources().getColor(android.R.color.black));
                                mProvinceFilter.setEnabled(true);
                                mProvinceFilter.setText(getString(R.string.province_upper));
                                provinceActiveFilter = null;
                            }
                            // Touch off keeps the panel open and makes the back key consumed until
                            // the region or province is chosen.
                            mSlidingUpPanelLayout.setTouchEnabled(false);
                        } else {
                            mRegionFilter.setTextColor(getResources().getColor(android.R.color.darker_gray));
                            mRegionFilter.setText(getString(R.string.region_upper));
                            mRegionFilter.setEnabled(false);

                            mProvinceFilter.setTextColor(getResources().getColor(android.R.color.darker_gray));
                            mProvinceFilter.setText(getString(R.string.province_upper));
                            mProvinceFilter.setEnabled(false);

                            // For a nation other than Italy, the region and province views and
                            // filters are reset.
                            regionActiveFilter = null;
                            provinceActiveFilter = null;
                            // No dependent choice is pending for other nations, so the panel may
                            // slide and collapse again.
                            mSlidingUpPanelLayout.setTouchEnabled(true);
                        }

                        // Every case ends in onFilter, which rebuilds the list and collapses the
                        // panel when touch is enabled.
                        onFilter();
                    }
                    break;
                case KEY_REQUEST_REGION_FILTER:

                    if (data != null) {

                        Region region = data.getParcelableExtra(ListDialogActivity.KEY_DATA);
                        // A new region clears any province and enables the province filter; touch
                        // stays off until a province is chosen.
                        regionActiveFilter = region;
                        mRegionFilter.setText(region.getRegione());

                        // task on region selection
                        mProvinceFilter.setTextColor(getResources().getColor(android.R.color.black));
                        mProvinceFilter.setEnabled(true);
                        mProvinceFilter.setText(getString(R.string.province_upper));
                        provinceActiveFilter = null;

                        // Gestiore dello slide
                        mSlidingUpPanelLayout.setTouchEnabled(false);

                        onFilter();
                    }
                    break;
                case KEY_REQUEST_PROVINCE_FILTER:

                    if (data != null) {

                        Province province = data.getParcelableExtra(ListDialogActivity.KEY_DATA);
                        // The province completes the chain, so touch is turned back on and
                        // onFilter can collapse the panel.
                        provinceActiveFilter = province;
                        mProvinceFilter.setText(province.getProvincia());

                        // Gestore dello slide
                        mSlidingUpPanelLayout.setTouchEnabled(true);

                        onFilter();
                    }
                    break;
                case KEY_REQUEST_PAVILION_FILTER:

                    if (data != null) {

                        Pavilion pavilion = data.getParcelableExtra(ListDialogActivity.KEY_DATA);
                        // The hall narrows the list at once and enables the booth filter; touch is
                        // on, since a booth is optional.
                        pavilionActiveFilter = pavilion;
                        mPavilionFilter.setText(pavilion.getNomePadiglione());

                        mStandListFilter.setTextColor(getResources().getColor(android.R.color.black));
                        mStandListFilter.setEnabled(true);

                        mSlidingUpPanelLayout.setTouchEnabled(true);

                        onFilter();
                    }
                    break;
                case KEY_REQUEST_STAND_FILTER:
                    if (data != null) {

                        Stand stand = data.getParcelableExtra(ListDialogActivity.KEY_DATA);
                        standActiveFilter = stand;
                        mStandListFilter.setText(stand.getNomeStand());

                        // Gestore dello slide
                        mSlidingUpPanelLayout.setTouchEnabled(true);

                        onFilter();
                    }
                    break;
                case KEY_REQUEST_MERCHANDISE_FILTER:
                    if (data != null) {

                        // In micro-macro mode the parent category narrows nothing by itself, so
                        // the micro button is enabled with its default label and touch is turned
                        // off until a micro category is chosen.
                        if (getResources().getBoolean(R.bool.has_micro_macro_cat)) {

                            Merchandise merchandise = data.getParcelableExtra(ListDialogActivity.KEY_DATA);
                            merchandiseActiveFilter = merchandise;
                            mMerchandiseFilter.setText(merchandise.getDescriz());

                            // On selection, enable the second category text view
                            mMerchandiseMicroFilter.setTextColor(getResources().getColor(android.R.color.black));
                            mMerchandiseMicroFilter.setEnabled(true);
                            mMerchandiseMicroFilter.setText(getResources().getString(R.string.merchandise_filter_micro));

                            // Gestore dello slide
                            mSlidingUpPanelLayout.setTouchEnabled(false);

                        } else {

                            // Without micro-macro categories the chosen category filters the list
                            // directly, and touch stays on.
                            Merchandise merchandise = data.getParcelableExtra(ListDialogActivity.KEY_DATA);
                            merchandiseActiveFilter = merchandise;
                            mMerchandiseFilter.setText(merchandise.getDescriz());

                            // If micro-macro merchandise categoriesare not handled
                            mMerchandiseMicroFilter.setTextColor(getResources().getColor(android.R.color.black));
                            mMerchandiseMicroFilter.setEnabled(true);

                            // Gestore dello slide
                            mSlidingUpPanelLayout.setTouchEnabled(true);
                        }

                        onFilter();
                    }
                    break;
                case KEY_REQUEST_MERCHANDISE_MICRO_FILTER:
                    if (data != null) {
                        Merchandise merchandise = data.getParcelableExtra(ListDialogActivity.KEY_DATA);
                        // The micro category completes the merchandise choice and re-enables
                        // touch.
                        microMerchandiseActiveFilter = merchandise;
                        mMerchandiseMicroFilter.setText(merchandise.getDescriz());

                        // Gestore dello slide
                        mSlidingUpPanelLayout.setTouchEnabled(true);

                        onFilter();
                    }
                    break;
            }

        }
    }

    /**
     * Sends a screen event to both analytics trackers, applies a community argument, starts the
     * database loader, and refreshes the exhibitor list from the network when it is stale.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // GA Tracking //
        if(isAdded()) {
            // Get tracker.
            Tracker t = ((ViOroApplication) getActivity().getApplication()).getDefaultTracker();

            // Build and send content selection event.
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Espositore")
                    .setAction("Lista espositori")
                    .build());

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Espositore" + " / " + "Lista espositori");
            ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }

        // Check whether we need to set a community filter
        if(getArguments() != null) {
            // Applied before the loader's first result, so the first list onFilter builds is
            // already narrowed to this community.
            Community community = getArguments().getParcelable(KEY_COMMUNITY_FILTER);
            if (community != null) {
                mCommunityActiveFilter = CommunityUtils.SELECTED;
                mCommunityActive = community;
                mActiveCommunity.setText(getResources().getIdentifier(community.getNameRes(), "string", "it.vicenzafiera.hitshow"));
                mActiveCommunity.setCompoundDrawablesWithIntrinsicBounds(null, community.getIcon(getContext()), null, null);
            }
        }

        // Get data from the database
        getLoaderManager().initLoader(1002, null, this).forceLoad();

        // Refresh exhibitors from the web
        final long lastExhibitorsRefresh = UserDataManager.getLastExhibitorsRefresh(getActivity());
        // now is captured before the request and saved only on success, so the next interval check
        // measures from when this refresh started.
        final long now = System.currentTimeMillis();

        // Show loading dialog if this is the first run
        mDialog = new CustomDialog(getActivity(), getString(R.string.waiting), getString(R.string.downloading_exhibitors_data), CustomDialog.DIALOG_TYPE.INFO);
        // -1 marks that no refresh was ever saved; only then is the waiting dialog shown.
        // Otherwise a refresh runs only when more than 600 000 ms have passed: a refresh 300 000
        // ms ago skips the download.
        if (lastExhibitorsRefresh == -1) {
            mDialog.show();
        }

        // Check if a refresh is needed
        if ((now - lastExhibitorsRefresh) > REFRESH_MINIMUM_INTERVAL || lastExhibitorsRefresh == -1) {

            // Retrieve exhibitors from the web
            ViOroNetworkManager.getInstance(getActivity()).getExhibitorList(new ResultCallback<List<ExhibitorSmall>>() {
                @Override
                public void onSuccess(final List<ExhibitorSmall> exhibitors) {

                    if (isAdded()) {

                        // Saves the current time
                        UserDataManager.saveLastExhibitorsRefresh(now, getActivity());
                        // The new rows are written to the database and then reloaded through the
                        // loader rather than shown directly.
                        saveExhibitors(exhibitors);
                    }
                }

                @Override
                public void onError(int responseCode) {
                    if (isAdded()) {
                        // The dialog is showing only on first run, so on later refreshes a network
                        // failure shows nothing.
                        if (mDialog.isShowing()) {
                            mDialog.showError(getString(R.string.error_network_problem));
                        }
                    }
                }
            });

        }
    }

    /**
     * Downloads full records one at a time by recursion on index i: each success stores the record
     * and requests i + 1, and each failure retries the same i after 10 000 ms.
     */
    private void downloadAllExhibitorFull(final List<ExhibitorSmall> exhibitorSmalls, final int i) {

        // The chain ends when i reaches the list size; an empty list returns at once.
        if (i == exhibitorSmalls.size())
            return;

        Log.d(TAG, "Downloading ehixibitor " + (i + 1) + "/" + exhibitorSmalls.size());

        ViOroNetworkManager.getInstance(getActivity()).getExhibitorInfo(exhibitorSmalls.get(i).getCodiceCatalogo(), new ResultCallback<ExhibitorFull>() {
            @Override
            public void onSuccess(ExhibitorFull item) {

                if (isAdded()) {
                    DatabaseManager.getInstance(getActivity()).addExhibitorFull(item);
                    Log.d(TAG, "Downloaded ehixibitor " + (i + 1) + "/" + exhibitorSmalls.size());

                    // The next download starts only after this record is stored and only while the
                    // fragment is added, so leaving the activity ends the chain.
                    downloadAllExhibitorFull(exhibitorSmalls, i + 1);
                }

            }

            @Override
            public void onError(int responseCode) {

                // Retry the same exhibitor after a delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The same index is requested again; on failure this schedules another
                        // retry 10 000 ms later.
                        downloadAllExhibitorFull(exhibitorSmalls, i);
                    }
                }, 10000);
            }
        });

    }

    /**
     * Replaces the stored summary rows on a background thread, then reruns the loader on the main
     * thread so the list reflects the new data.
     */
    private void saveExhibitors(final List<ExhibitorSmall> exhibitors) {

        // This needs to be done in a background thread
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                // Rewrites every summary row with the downloaded list.
                DatabaseManager.getInstance(getActivity()).rewriteAllExhibitorSmall(exhibitors);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // initLoader with the same id returns the loader created in onActivityCreated, and
                // forceLoad makes it read the database again; onLoadFinished then refilters.
                if (isAdded()) {
                    // Retrieve the exhibitors
                    getLoaderManager().initLoader(1002, null, ExhibitorsFragment.this).forceLoad();
                }
            }
        }.execute();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.exhibitors_upper);
    }

    /**
     * The loader reads the summary rows from the local database; its result arrives in
     * onLoadFinished.
     */
    @Override
    public Loader<List<ExhibitorSmall>> onCreateLoader(int id, Bundle args) {
        return new ExhibitorsAsyncLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<ExhibitorSmall>> loader, List<ExhibitorSmall> data) {

        // The same list object is sorted in place just below, so mTotalExhibitors ends up sorted
        // too.
        mTotalExhibitors = data;

        // Dismiss dialog if first time
        if (!data.isEmpty() && mDialog.isShowing()) {
            // On first run the database is still empty, so the first load leaves the dialog up;
            // the reload after saveExhibitors brings rows and dismisses it.
            mDialog.dismiss();
        }

        // Sort the list alphabetically
        Collections.sort(data, new Comparator<ExhibitorSmall>() {
            @Override
            public int compare(ExhibitorSmall lhs, ExhibitorSmall rhs) {
                // String.compareTo is case-sensitive, so upper-case names sort before lower-case
                // ones: "Zeta" comes before "alfa".
                return lhs.getRagSoc().compareTo(rhs.getRagSoc());
            }
        });

        // Apply default filtering
        onFilter();
    }

    @Override
    public void onLoaderReset(Loader<List<ExhibitorSmall>> loader) {

    }

    /**
     * Returns true when the key is consumed: while touch is off (a dependent filter pending), or
     * when an expanded panel is collapsed; otherwise the key is left to the activity.
     */
    @Override
    public boolean onBackKeyPressed() {

        // With a dependent choice pending the back key does nothing, so the panel stays open until
        // the choice is made or the filters are reset.
        if (!mSlidingUpPanelLayout.isTouchEnabled()) {
            return true;
        } else if (mSlidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gives the merchandise id sent with the list requests: in micro-macro mode only the micro
     * choice counts, so a parent category alone yields null; otherwise the single category is
     * used. Callers call it twice, once to test for null and once for the value.
     */
    public Integer getMerchIdForAPI() {
        // If we handle micro-macro merchandise categories
        if(getResources().getBoolean(R.bool.has_micro_macro_cat)) {
            // we send the micro merchandise cat as id filter
            if(microMerchandiseActiveFilter != null) {
                return microMerchandiseActiveFilter.getMercId();
            }
        } else {
            if(merchandiseActiveFilter != null) {
                return merchandiseActiveFilter.getMercId();
            }
        }

        return null;
    }

    /**
     * Displays one row per filtered exhibitor with name, address, a VIP logo and a community icon;
     * a new instance is built on each onFilter call.
     */
    private static class ExhibitorsAdapter extends BaseAdapter {

        private Context mContext;
        private List<ExhibitorSmall> mExhibitors;
        private CommunityUtils mActiveFilter;
        private Community mActiveCommunity;

        public ExhibitorsAdapter(Context context, List<ExhibitorSmall> exhibitors, CommunityUtils activeFilter, Community activeCommunity) {

            mContext = context;
            mExhibitors = exhibitors;
            mActiveFilter = activeFilter;
            mActiveCommunity = activeCommunity;
        }

        @Override
        public int getCount() {
            return mExhibitors.size();
        }

        @Override
        public Object getItem(int position) {
            return mExhibitors.get(position);
        }

        public void setExhibitors(List<ExhibitorSmall> exhibitors) {
            mExhibitors = exhibitors;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row and caches its child views in a ViewHolder tag on first use, reusing them
         * when convertView is recycled, then fills every field on each call, so recycled rows
         * carry nothing over.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View view = convertView;

            if (convertView == null) {

                holder = new ViewHolder();

                // Inflate the view and retrieve the view holder
                view = LayoutInflater.from(mContext).inflate(R.layout.adapter_exhibitors, parent, false);

                holder.name = (TextView) view.findViewById(R.id.exhibitor_name);
                holder.address = (TextView) view.findViewById(R.id.exhibitor_address);
                holder.community = view.findViewById(R.id.exhibitor_community);
                holder.highlighted = (ImageView) view.findViewById(R.id.exhibitor_highlighted);

                // Only set when a row is inflated; the visibility is set again on every bind
                // below.
                holder.community.setVisibility(mContext.getResources().getBoolean(R.bool.section_community_enabled) ? View.VISIBLE : View.GONE);
                view.setTag(holder);

            } else {
                // Retrieve the holder
                holder = (ViewHolder) convertView.getTag();
            }

            // Set data
            ExhibitorSmall exhibitor = mExhibitors.get(position);
            holder.name.setText(exhibitor.getRagSoc());
            if(view.getContext().getResources().getBoolean(R.bool.has_exhibitor_region_province)) {
                // With the region/province flag the address reads "street - city (state)";
                // otherwise only the state is shown.
                holder.address.setText(exhibitor.getIndirizzo() + " - " + exhibitor.getCitta() + " (" + exhibitor.getStato() + ")");
            } else {
                holder.address.setText(exhibitor.getStato());
            }

            holder.highlighted.setVisibility(exhibitor.isVip() ? View.VISIBLE : View.GONE);
            if(exhibitor.isVip()) {
                // The logo is looked up by drawable name from the VIP value: a value of 2 gives
                // "logo_vip_2".
                holder.highlighted.setImageResource(mContext.getResources().getIdentifier("logo_vip_" + exhibitor.getVip(), "drawable", "it.vicenzafiera.hitshow"));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The position prefix keeps transition names unique per row: row 3 gets "3"
                // followed by the string resource.
                holder.name.setTransitionName(position + mContext.getString(R.string.transition_to_exhibitor_full_name));
                holder.address.setTransitionName(position + mContext.getString(R.string.transition_to_exhibitor_full_address));
            }

            // Show the first community of each retailer
            if(view.getContext().getResources().getBoolean(R.bool.section_community_enabled)) {
                holder.community.setVisibility(View.VISIBLE);
                Community community = null;
                // With no community selected the icon is taken from the exhibitor's first
                // community id, looked up in the database on every bind; with one selected, that
                // community's icon is used.
                if (mActiveFilter == CommunityUtils.TUTTI) {

                    if(exhibitor.getCommunities() != null) {
                        String communityId = Arrays.asList(exhibitor.getCommunities().split(",")).get(0);
                        DatabaseManager db = DatabaseManager.getInstance(mContext);
                        community = db.getCommunity(communityId);
                    }
                } else {
                    community = mActiveCommunity;
                }
                // Exhibitors with no communities, or an id not found, get the "all" icon.
                if(community == null) {
                    holder.community.setBackgroundResource(R.drawable.community_all);
                } else {
                    holder.community.setBackground(community.getIcon(mContext));
                }

            } else {
                holder.community.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Row child views found once at inflation and stored in the row's tag.
         */
        static class ViewHolder {

            TextView name;
            TextView address;
            View community;
            ImageView highlighted;
        }
    }

    /**
     * Shared by the "all" view and every community view: restores the search view, sets or clears
     * the community filter from the tapped view's tag, updates the label and rebuilds the list.
     */
    private View.OnClickListener communityClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showSearchView();

            // The cast requires every view in communitiesView, the static "all" view included, to
            // be an AutoResizeTextView.
            AutoResizeTextView textView = (AutoResizeTextView) v;
            if (textView.getTag() == null) {
                mCommunityActiveFilter = CommunityUtils.TUTTI;
                mCommunityActive = null;
                mActiveCommunity.setText(getString(R.string.all_upper));
                mActiveCommunity.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.community_all, 0, 0);
            } else {
                mCommunityActiveFilter = CommunityUtils.SELECTED;
                Community community = (Community) textView.getTag();
                mCommunityActive = community;
                mActiveCommunity.setText(getResources().getIdentifier(community.getNameRes(), "string", "it.vicenzafiera.hitshow"));
                mActiveCommunity.setCompoundDrawablesWithIntrinsicBounds(null, community.getIcon(getContext()), null, null);
            }

            onFilter();
        }
    };
}
