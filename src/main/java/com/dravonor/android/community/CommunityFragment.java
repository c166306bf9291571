/*
 * Shows the communities stored in the local database as a grid and, on a tap, posts an event that
 * carries the community's position so the activity can open its detail screen. onCreateView
 * inflates the layout, binds the list view and fills it, and the adapter relays row taps from each
 * ViewHolder back to this fragment. Analytics hits for the screen are sent once the activity
 * exists, and the view bindings are released when the view is destroyed.
 */
package com.dravonor.android.community;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tallevio.recyclerview.utils.ClickableViewHolderV2;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Community;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CommunityFragment extends CustomActionBarFragment implements ClickableViewHolderV2.SimpleClickViewHolderInterface<Community> {

    private static final String TAG = CommunityFragment.class.getSimpleName();
    /**
     * Holds the bindings made in onCreateView, which onDestroyView releases, so it must be set
     * before the view is torn down.
     */
    Unbinder unbinder;
    @BindView(R.id.community_list)
    RecyclerView mCommunityList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_community, container, false);
        // Binding must come before initUi, which reads mCommunityList.
        unbinder = ButterKnife.bind(this, rootView);
        initUi();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Sends one event to the default tracker and one select-content event to Firebase, both
        // taken from the application object, so the activity's application must be the app's own
        // Application subclass or the casts fail.
        super.onActivityCreated(savedInstanceState);
        ((ViOroApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Info")
                .setAction("Community")
                .build());

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Info / Community");

        ((ViOroApplication) getActivity().getApplication()).getFirebaseTracker().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    private void initUi() {
        // The column count is read from resources, so it can differ per screen configuration, and
        // the grid fills each row across that many columns.
        int columnCount = getResources().getInteger(R.integer.community_list_columns);
        mCommunityList.setLayoutManager(new GridLayoutManager(getContext(), columnCount));
        // The fragment itself is the listener that the adapter reports clicks to. The list is read
        // once here, so later database changes show only after the view is created again.
        mCommunityList.setAdapter(new CommunityListAdapter(DatabaseManager.getInstance(getContext()).getCommunities(), this));
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.community);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound list view, and the next onCreateView binds it again.
        unbinder.unbind();
    }

    @Override
    public void onItemClick(Community item) {
        // Passes the community's position, not the object, to the activity through the default
        // event bus.
        EventBus.getDefault().post(new MainActivity.EventTransactToCommunityDetailFragment(item.getPosition()));
    }

    /**
     * Adapts the community list to grid cells, acts as the click listener for every ViewHolder it
     * creates, and relays each tap to the listener given at construction.
     */
    protected class CommunityListAdapter extends RecyclerView.Adapter<CommunityListAdapter.ViewHolder> implements ClickableViewHolderV2.SimpleClickViewHolderInterface<Community> {
        private List<Community> mCommunityList;
        private ClickableViewHolderV2.SimpleClickViewHolderInterface<Community> mClickListener;

        public CommunityListAdapter(List<Community> communityList, ClickableViewHolderV2.SimpleClickViewHolderInterface<Community> clickListener) {
            mCommunityList = communityList;
            mClickListener = clickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_community_list, parent, false);
            // Each holder reports its clicks to this adapter through the library's simple click
            // wrapper.
            return new ViewHolder(view, new ClickableViewHolderV2.SimpleClickListener<>(this));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Community communityItem = mCommunityList.get(position);
            // Hands the item to the click-aware holder base class.
            holder.bind(communityItem);
            holder.mCommunityIcon.setImageDrawable(communityItem.getBigIcon(getContext()));

            // Resource flags decide whether the name and subtitle show, and GONE removes the
            // view's space in the cell. Visibility is set in both branches because holders are
            // reused across positions.
            if(getResources().getBoolean(R.bool.section_community_list_show_name)){
                // The stored name is a resource entry name, looked up as a string id in the fixed
                // package given here each time a row is bound. getIdentifier returns 0 when no
                // entry matches.
                holder.mCommunityName.setText(getResources().getIdentifier(communityItem.getNameRes(), "string", "it.vicenzafiera.hitshow"));
                holder.mCommunityName.setVisibility(View.VISIBLE);
            }else{
                holder.mCommunityName.setVisibility(View.GONE);
            }

            if(getResources().getBoolean(R.bool.section_community_list_show_subtitle)){
                holder.mCommunitySubtitle.setText(getResources().getIdentifier(communityItem.getSubtitleRes(), "string", "it.vicenzafiera.hitshow"));
                holder.mCommunitySubtitle.setVisibility(View.VISIBLE);
            }else{
                holder.mCommunitySubtitle.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mCommunityList.size();
        }

        @Override
        public void onItemClick(Community item) {
            // Relays to the listener passed in the constructor.
            mClickListener.onItemClick(item);
        }

        protected class ViewHolder extends ClickableViewHolderV2<Community> {

            @BindView(R.id.community_icon)
            ImageView mCommunityIcon;
            @BindView(R.id.community_name)
            TextView mCommunityName;
            @BindView(R.id.community_subtitle)
            TextView mCommunitySubtitle;

            public ViewHolder(View itemView, ClickViewHolderInterface<Community> clickListener) {
                super(itemView, clickListener);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
