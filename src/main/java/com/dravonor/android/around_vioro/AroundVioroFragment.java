/*
 * Shows the entry screen of the "around" section: three tiles (food, bar, shop) and a welcome
 * popup. The generated binding class fills the view fields and wires the clicks during
 * onCreateView, and initUi runs right after it. The popup is controlled by a boolean resource and
 * two counters stored through UserDataManager. Each tile click posts a
 * MainActivity.EventTransactToAroundVioroList event on the default EventBus, carrying the matching
 * AroundVioroListFragment type. Once the activity exists, one Google Analytics event and one
 * Firebase event record that the screen was opened.
 */
package com.dravonor.android.around_vioro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.around_vioro.list.AroundVioroListFragment;
import com.dravonor.android.preferences.UserDataManager;

import de.greenrobot.event.EventBus;

public class AroundVioroFragment extends CustomActionBarFragment {
    FrameLayout mPopupLayout;
    TextView mDravonorTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_around_vioro, container, false);
        // Binding has to happen before initUi(), because initUi() touches mPopupLayout and
        // mDravonorTitle, which are null until bound.
        ButterKnife.bind(this, view);

        initUi();

        return view;
    }

    /**
     * Each time the view is created, the stored open count goes up by one. On the third open the
     * popup is shown, the open count goes back to 0 and the show count goes up by one. For
     * example, a stored open count of 2 becomes 3, so the popup appears and 0 is written back.
     * After five showings neither counter changes again, so the popup stops appearing.
     */
    private void initUi() {
        if (!getResources().getBoolean(R.bool.section_around_city_welcome_popup_enabled)) {
            //disable popup
            mPopupLayout.setVisibility(View.GONE);
        } else {
            //check how many times the popup has been already shown
            int aroundShowcount = UserDataManager.getAroundVioroShowCount(getContext());

            if (aroundShowcount < 5) {
                //increment open counter
                int aroundOpenCount = UserDataManager.getAroundVioroOpenCount(getContext()) + 1;

                // With stored values of 0 and then 1, the popup stays hidden and the counter is
                // saved as 1 and then 2. The third open reaches 3 and takes this branch.
                if (aroundOpenCount >= 3) {
                    UserDataManager.setAroundVioroShowCount(getContext(), aroundShowcount + 1);
                    aroundOpenCount = 0;
                    mPopupLayout.setVisibility(View.VISIBLE);
                    mDravonorTitle.setText("DRAVONOR");
                }

                // This is written on every open, not only when the popup shows, so the count keeps
                // moving towards the threshold.
                UserDataManager.setAroundVioroOpenCount(getContext(), aroundOpenCount);
            }


        }
    }

    /**
     * The casts need the host application to be a ViOroApplication, otherwise a ClassCastException
     * is thrown.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //track analytics
        ((ViOroApplication)getActivity().getApplication()).getDefaultTracker()
                .send(new HitBuilders.EventBuilder()
                        .setCategory("AroundDravonor")
                        .setAction("Lista")
                        .build());

        //track firebase
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AroundDravonor / Lista");
        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * The binding class wires this to the food_layout click listener. The list screen opens only
     * if something subscribed to the default EventBus handles the event.
     */
    void onAroundFoodClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToAroundVioroList(AroundVioroListFragment.FOOD));
    }

    void onAroundBarClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToAroundVioroList(AroundVioroListFragment.BAR));
    }

    void onAroundShopClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToAroundVioroList(AroundVioroListFragment.SHOP));
    }

    /**
     * Bound to action_close_popup. It only hides the popup and leaves both counters as they are.
     */
    public void onViewClicked() {
        mPopupLayout.setVisibility(View.GONE);
    }

    @Override
    public String getActionBarTitle() {
        return "AROUND DRAVONOR";
    }
}
