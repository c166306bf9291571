/*
 * Shows every community from the database in a swipeable pager, opening at the index passed in its
 * arguments. Each page is a child fragment that fills its views from a parcelled Community whose
 * texts, colors and links are stored as resource names and resolved at run time. Page arrows and
 * buttons post EventBus events. The arrow events are handled here to move the pager one page,
 * while exhibitor and event-category events go to MainActivity. Arrow events are handled only
 * between onStart and onStop, while this fragment is registered.
 */
package com.dravonor.android.community;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Community;
import com.dravonor.android.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CommunityDetailFragment extends CustomActionBarFragment {

    /**
     * Argument key holding the zero-based pager index to open, not a community object.
     */
    public static final String KEY_COMMUNITY = "key_community";

    private static final String TAG = CommunityDetailFragment.class.getSimpleName();

    private ViewPager mViewPager;

    @Override
    public String getActionBarTitle() {
        return getString(R.string.community);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_info_details_pager, container, false);

        // The list fixes the page order; KEY_COMMUNITY indexes into it.
        List<Community> communityList = DatabaseManager.getInstance(getContext()).getCommunities();

        mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // The child fragment manager is used because the pages are fragments nested in this one.
        mViewPager.setAdapter(new CommunityDetailPagerAdapter(getChildFragmentManager(), communityList));

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getArguments() != null) {
            // This runs after onCreateView has attached the adapter; a missing key reads as 0, the
            // first page.
            int communityPosition = getArguments().getInt(KEY_COMMUNITY);
            mViewPager.setCurrentItem(communityPosition);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus finds the onEvent methods by their parameter type; after onStop, arrow taps
        // move nothing.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The left arrow is hidden on the first page, so this step never starts from index 0 through
     * the UI.
     */
    public void onEvent(OnMoveLeftEvent event) {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
    }

    public void onEvent(OnMoveRightEvent event) {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================

    private static class CommunityDetailPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Shared with the outer fragment; positions map one-to-one to list indexes.
         */
        private List<Community> mCommunityList;

        public CommunityDetailPagerAdapter(FragmentManager fm, List<Community> communityList) {
            super(fm);
            mCommunityList = communityList;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putParcelable(SingleCommunityIconFragment.COMMUNITY_KEY, mCommunityList.get(position));
            // With three communities, position 0 gets left false and right true, position 2 gets
            // left true and right false, and a single community hides both arrows.
            args.putBoolean(SingleCommunityIconFragment.LEFT_ARROW_KEY, position != 0);
            args.putBoolean(SingleCommunityIconFragment.RIGHT_ARROW_KEY, position != getCount() - 1);
            Fragment fragment = new SingleCommunityIconFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return mCommunityList.size();
        }
    }

    /**
     * Single community detail fragment
     */
    public static class SingleCommunityIconFragment extends Fragment {

        /**
         * Argument keys written by the pager adapter's getItem and read back in onCreateView and
         * onActivityCreated.
         */
        public static final String COMMUNITY_KEY = "community_key";
        public static final String LEFT_ARROW_KEY = "LEFT_ARROW_KEY";
        public static final String RIGHT_ARROW_KEY = "RIGHT_ARROW_KEY";

        private ImageView mIconDrawable;
        private TextView mCommTitle;
        private TextView mCommSubtitle;
        private TextView mText;

        private View mLeftArrow;
        private View mRightArrow;

        private Button mExternalLinkButton;

        private View mEventCategoriesDivider;
        private View mEventCategoriesHeader;
        private LinearLayout mEventCategoriesLayout;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_single_community, container, false);

            // The Community is read again in onActivityCreated, since the listeners here and the
            // filling code there each need their own reference.
            final Community community = getArguments().getParcelable(SingleCommunityIconFragment.COMMUNITY_KEY);

            mLeftArrow = rootView.findViewById(R.id.left_arrow);
            mLeftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new OnMoveLeftEvent());
                }
            });
            mIconDrawable = (ImageView) rootView.findViewById(R.id.community_drawable);
            mCommTitle = (TextView)rootView.findViewById(R.id.community_title);
            mCommSubtitle = (TextView)rootView.findViewById(R.id.commuinty_subtitle);
            mRightArrow = rootView.findViewById(R.id.right_arrow);
            mRightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new OnMoveRightEvent());
                }
            });
            mText = (TextView)rootView.findViewById(R.id.commuinty_text);
            Button btnExhibitorsList = (Button) rootView.findViewById(R.id.exhibitors_of_this_community);
            // The exhibitors button shows only when the community has exhibitors.
            btnExhibitorsList.setVisibility(community.isHasExhibitors() ? View.VISIBLE : View.GONE);
            btnExhibitorsList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts null with the community; MainActivity receives it and is expected to
                    // open the exhibitors screen for that community.
                    EventBus.getDefault().post(new MainActivity.EventTransactToExhibitorsFragment(null, community));
                }
            });
            mExternalLinkButton = (Button) rootView.findViewById(R.id.external_link_button);
            mEventCategoriesDivider = rootView.findViewById(R.id.event_categories_divider);
            mEventCategoriesHeader = rootView.findViewById(R.id.event_categories_header);
            mEventCategoriesLayout = (LinearLayout) rootView.findViewById(R.id.event_categories_layout);
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            final Community community = getArguments().getParcelable(SingleCommunityIconFragment.COMMUNITY_KEY);

            mLeftArrow.setVisibility((getArguments().getBoolean(LEFT_ARROW_KEY)) ? View.VISIBLE : View.INVISIBLE);
            mRightArrow.setVisibility((getArguments().getBoolean(RIGHT_ARROW_KEY)) ? View.VISIBLE : View.INVISIBLE);

            // Names are resolved with getIdentifier against a fixed package name. An unknown name
            // yields 0, which setText and getColor cannot load, so every name held in Community
            // must exist there.
            mCommTitle.setText(getResources().getIdentifier(community.getNameRes(), "string", "it.vicenzafiera.hitshow"));
            int nameId = getResources().getIdentifier(community.getColorRes(), "color", "it.vicenzafiera.hitshow");
            mCommTitle.setTextColor(getResources().getColor(nameId));

            // A boolean resource decides whether the subtitle shows.
            if(getResources().getBoolean(R.bool.section_community_detail_show_subtitle)) {
                mCommSubtitle.setText(getResources().getIdentifier(community.getSubtitleRes(), "string", "it.vicenzafiera.hitshow"));
                mCommSubtitle.setVisibility(View.VISIBLE);
            } else {
                mCommSubtitle.setVisibility(View.GONE);
            }

            mIconDrawable.setImageDrawable(community.getBigIcon(getContext()));

            mText.setText(getResources().getIdentifier(community.getDescriptionRes(), "string", "it.vicenzafiera.hitshow"));

            // Both the button label and the URL are string resources named by the Community.
            if(community.isHasExternalLink()) {
                mExternalLinkButton.setVisibility(View.VISIBLE);
                nameId = getResources().getIdentifier(community.getExternalLinkTitleRes(), "string", "it.vicenzafiera.hitshow");
                mExternalLinkButton.setText(nameId);
                nameId = getResources().getIdentifier(community.getExternalLinkDestRes(), "string", "it.vicenzafiera.hitshow");
                final String externalLinkUrl = getResources().getString(nameId);
                mExternalLinkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click can arrive after the fragment is detached, where startActivity
                        // would throw, so it returns early then.
                        if (!isAdded()) {
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(externalLinkUrl));
                        startActivity(intent);
                    }
                });
            } else {
                mExternalLinkButton.setVisibility(View.GONE);
            }

            // Null and empty filter lists are treated alike, and the whole categories section is
            // hidden.
            if(community.getEventFilters() == null || community.getEventFilters().size() <= 0) {
                mEventCategoriesDivider.setVisibility(View.GONE);
                mEventCategoriesHeader.setVisibility(View.GONE);
                mEventCategoriesLayout.setVisibility(View.GONE);
            } else {
                for(Community.EventFilter filter : community.getEventFilters()) {
                    TextView textView = new TextView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // 16 dp of top and bottom margin is converted to pixels for this device's
                    // density.
                    params.setMargins(0, (int) ViewUtils.dpToPx(getContext(), 16), 0, (int) ViewUtils.dpToPx(getContext(), 16));
                    params.gravity = Gravity.CENTER;
                    textView.setLayoutParams(params);
                    textView.setText(getResources().getIdentifier(filter.getNameRes(), "string", "it.vicenzafiera.hitshow"));
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(14f);
                    // The filter is stored as the view's tag so that one shared listener can serve
                    // every filter view.
                    textView.setTag(filter);
                    mEventCategoriesLayout.addView(textView);
                    textView.setOnClickListener(eventFilterClickListener);
                }
            }

        }

        /**
         * Field initialisers run when the fragment is constructed, so this listener already exists
         * when onActivityCreated attaches it.
         */
        private View.OnClickListener eventFilterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Community.EventFilter filter = (Community.EventFilter) v.getTag();
                // The filter's resource name is turned into the category text that MainActivity is
                // asked to search events for.
                int nameId = getResources().getIdentifier(filter.getFilterRes(), "string", "it.vicenzafiera.hitshow");
                String categorySearched = getString(nameId);
                EventBus.getDefault().post(new MainActivity.EventTransactToEventsFragment(categorySearched));
            }
        };
    }

    // ===========================================================
    // Events
    // ===========================================================

    private static class OnMoveLeftEvent {}

    /**
     * Has no payload; the handler dispatches on the class alone to move one page right.
     */
    private static class OnMoveRightEvent {}
}
