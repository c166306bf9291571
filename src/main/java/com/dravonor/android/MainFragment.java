/*
 * Builds the home screen of tiles. onCreateView inflates the layout, binds views through
 * ButterKnife and wires click listeners, then shows or hides each tile from boolean resources and
 * gives labels two fonts and tinted icons. Most clicks post a MainActivity navigation event on the
 * default EventBus instead of switching screens here; the my-area and my-ticket tiles first check
 * the login state and open LoginActivity when nobody is logged in. The fragment registers on the
 * bus from onCreate to onDestroy so onEvent can receive where-am-i state changes, and onResume
 * refreshes the my-area label after a possible login.
 */
package com.dravonor.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Community;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.utils.UI;
import com.dravonor.android.views.TintedBitmapDrawable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment {

    @SuppressWarnings("unused")
    private static final String TAG = MainFragment.class.getSimpleName();

    /**
     * MainFragment_ViewBinding fills these fields when ButterKnife.bind runs in onCreateView, so
     * they are null before that call and after unbind.
     */
    @BindView(R.id.button_myarea)
    Button mMyAreaButton;

    @BindView(R.id.where_am_i)
    Button mWhereAmIButton;

    @BindView(R.id.myvcard_button)
    Button mMyvcardButton;

    @BindView(R.id.socialstream_button)
    Button mSocialStreamButton;

    /**
     * Typed as a plain View here, yet onCreateView looks up the same id as a TextView to attach
     * its click listener, so the layout element must be a TextView for that cast to succeed.
     */
    @BindView(R.id.button_community)
    View mButtonCommunity;

    @BindView(R.id.trendvision_button)
    Button mButtonTrendvision;

    @BindView(R.id.aroundvioro_button)
    Button mButtonAroundcity;

    @BindView(R.id.aroundme_button)
    Button mButtonAroundMe;

    @BindView(R.id.eke_circular_economy_button)
    Button mButtonEkeCircularEconomy;

    @BindView(R.id.trainup_button)
    Button mButtonTrainup;

    @BindView(R.id.myticket_button)
    Button mMyticketButton;

    @BindView(R.id.button_eventi)
    TextView mEventButton;

    @BindView(R.id.newproduct_button)
    TextView mNewProdButton;

    @BindView(R.id.button_mappa)
    TextView mappaButton;

    /**
     * The framework recreates fragments through this no-argument constructor, so any input has to
     * arrive through a Bundle rather than constructor parameters.
     */
    public MainFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing container still lets the root's layout parameters resolve.
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        // Must run before the listener setup below, which dereferences mappaButton and
        // mEventButton; before binding those fields are null.
        ButterKnife.bind(this, view);

        // The exhibitors and info tiles have no bound field, so they are looked up by id here each
        // time the view is created.
        TextView textExhibitors = (TextView) view.findViewById(R.id.button_espositori);
        textExhibitors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEspositoriClicked();
            }
        });

        mappaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMappaClicked();
            }
        });

        // Same id as mButtonCommunity. The listener goes on here because that field has no
        // @OnClick binding.
        TextView textCommunity = (TextView) view.findViewById(R.id.button_community);
        textCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommunityClicked();
            }
        });

        mEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventiClicked();
            }
        });

        TextView textInfo = (TextView) view.findViewById(R.id.button_informazioni);
        textInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInformazioniClicked();
            }
        });

        // Applies the saved where-am-i preference first. initUi then sets visibility again from
        // lp_localization_enabled together with that preference, so a false flag hides the button.
        updateWhereAmIStatus(UserDataManager.isImHereFeatureEnabled(getActivity()));
        initUi();
        // Runs after initUi. It rereads the same section flags for the tiles it guards, so it does
        // not depend on the visibility already set.
        initCustomText();
        return view;
    }

    /**
     * Each tile is VISIBLE when its boolean resource is true and GONE otherwise, so a disabled
     * tile also takes no layout space. The social stream, my-area, exhibitors and info tiles are
     * not touched here and keep their layout visibility.
     */
    private void initUi() {
        boolean isMapVisible = getResources().getBoolean(R.bool.section_map_enabled);
        mappaButton.setVisibility(isMapVisible ? View.VISIBLE : View.GONE);

        boolean isVCardVisible = getResources().getBoolean(R.bool.section_vcards_enabled);
        mMyvcardButton.setVisibility(isVCardVisible ? View.VISIBLE : View.GONE);

        boolean isCommunityVisible = getResources().getBoolean(R.bool.section_community_enabled);
        mButtonCommunity.setVisibility(isCommunityVisible ? View.VISIBLE : View.GONE);

        boolean isEventVisible = getResources().getBoolean(R.bool.section_events_enabled);
        mEventButton.setVisibility(isEventVisible ? View.VISIBLE : View.GONE);

	    boolean isTrendvisionVisible = getResources().getBoolean(R.bool.section_trendvision_enabled);
	    mButtonTrendvision.setVisibility(isTrendvisionVisible ? View.VISIBLE : View.GONE);

	    boolean isAroundCityVisible = getResources().getBoolean(R.bool.section_around_city_enabled);
	    mButtonAroundcity.setVisibility(isAroundCityVisible ? View.VISIBLE : View.GONE);

		boolean isAroundMeVisible = getResources().getBoolean(R.bool.section_around_me_enabled);
		mButtonAroundMe.setVisibility(isAroundMeVisible ? View.VISIBLE : View.GONE);

        boolean isEkeCircularEconomyVisible = getResources().getBoolean(R.bool.section_eke_circular_economy_enabled);
        mButtonEkeCircularEconomy.setVisibility(isEkeCircularEconomyVisible ? View.VISIBLE : View.GONE);

        boolean isTrainupVisible = getResources().getBoolean(R.bool.section_trainup_enabled);
        mButtonTrainup.setVisibility(isTrainupVisible ? View.VISIBLE : View.GONE);

        // The my-ticket tile depends on section_myticket_from_home rather than on a
        // section_*_enabled flag, and the new-product tile below on has_new_product.
        boolean isMyTicketVisible = getResources().getBoolean(R.bool.section_myticket_from_home);
        mMyticketButton.setVisibility(isMyTicketVisible ? View.VISIBLE : View.GONE);

	    boolean isNewProductVisible = getResources().getBoolean(R.bool.has_new_product);
	    mNewProdButton.setVisibility(isNewProductVisible ? View.VISIBLE : View.GONE);

        // This overrides the visibility set by updateWhereAmIStatus just before. The button shows
        // only when both the resource and the feature preference are on.
        boolean isWhereAmIVisible = getResources().getBoolean(R.bool.lp_localization_enabled)
                && UserDataManager.isImHereFeatureEnabled(getActivity());
        mWhereAmIButton.setVisibility(isWhereAmIVisible ? View.VISIBLE : View.GONE);

    }

    /**
     * Each label is built from a list of text tokens and a list of font file names filled in the
     * same order and to the same length, so index 0 pairs with the light font and index 1 with the
     * bold one. UI.fontifyTokens turns them into text set as SPANNABLE, and a copy of the tile's
     * icon tinted with main_color goes in the top slot, the second argument of
     * setCompoundDrawablesWithIntrinsicBounds. Only the vcard, around-me, circular-economy and
     * trainup tiles are guarded by their section flag; the rest are styled even when initUi hid
     * them.
     */
    private void initCustomText() {
        List<String> tokens;
        List<String> fonts;

        // When this flag is false the button keeps its layout text and icon, but initUi has
        // already set it to GONE.
        if(getContext().getResources().getBoolean(R.bool.section_vcards_enabled)) {
            tokens = new ArrayList<>();
            tokens.add(getContext().getString(R.string.my_v_label_uc));
            tokens.add(getContext().getString(R.string.card_label_uc));

            fonts = new ArrayList<>();
            fonts.add(getContext().getString(R.string.font_light_file));
            fonts.add(getContext().getString(R.string.font_bold_file));

            mMyvcardButton.setText(UI.fontifyTokens(getContext(), tokens, fonts), TextView.BufferType.SPANNABLE);
            TintedBitmapDrawable tintedDrawable = new TintedBitmapDrawable(getResources(), R.drawable.ic_home_bcards, getResources().getColor(R.color.main_color));
            mMyvcardButton.setCompoundDrawablesWithIntrinsicBounds(null, tintedDrawable, null, null);
        }

        // initUi sets no visibility for the social stream tile, so it is styled unconditionally.
        tokens = new ArrayList<>();
        tokens.add(getContext().getString(R.string.social_label_uc));
        tokens.add(getContext().getString(R.string.stream_label_uc));

        fonts = new ArrayList<>();
        fonts.add(getContext().getString(R.string.font_light_file));
        fonts.add(getContext().getString(R.string.font_bold_file));

        mSocialStreamButton.setText(UI.fontifyTokens(getContext(), tokens, fonts), TextView.BufferType.SPANNABLE);
        TintedBitmapDrawable tintedDrawable = new TintedBitmapDrawable(getResources(), R.drawable.ic_home_social, getResources().getColor(R.color.main_color));
        mSocialStreamButton.setCompoundDrawablesWithIntrinsicBounds(null, tintedDrawable, null, null);

	    tokens = new ArrayList<>();
	    tokens.add(getContext().getString(R.string.product_label_uc));
	    tokens.add(getContext().getString(R.string.new_label_uc));

	    fonts = new ArrayList<>();
	    fonts.add(getContext().getString(R.string.font_light_file));
	    fonts.add(getContext().getString(R.string.font_bold_file));

	    mNewProdButton.setText(UI.fontifyTokens(getContext(), tokens, fonts), TextView.BufferType.SPANNABLE);
	    // Each tile gets a new drawable instance rather than the previous one, so no two buttons
	    // share one drawable's bounds or state.
	    tintedDrawable = new TintedBitmapDrawable(getResources(), R.drawable.new256x256_white, getResources().getColor(R.color.main_color));
	    mNewProdButton.setCompoundDrawablesWithIntrinsicBounds(null, tintedDrawable, null, null);

	    tokens = new ArrayList<>();
	    tokens.add(getContext().getString(R.string.trend_label_uc));
	    tokens.add(getContext().getString(R.string.vision_label_uc));

	    fonts = new ArrayList<>();
	    fonts.add(getContext().getString(R.string.font_light_file));
	    fonts.add(getContext().getString(R.string.font_bold_file));

	    mButtonTrendvision.setText(UI.fontifyTokens(getContext(), tokens, fonts), TextView.BufferType.SPANNABLE);
	    tintedDrawable = new TintedBitmapDrawable(getResources(), R.drawable.ic_home_trendvision, getResources().getColor(R.color.main_color));
	    mButtonTrendvision.setCompoundDrawablesWithIntrinsicBounds(null, tintedDrawable, null, null);

	    tokens = new ArrayList<>();
	    tokens.add(getContext().getString(R.string.around_label_uc));
	    tokens.add(getContext().getString(R.string.vioro_label_uc));

	    fonts = new ArrayList<>();
	    fonts.add(getContext().getString(R.string.font_light_file));
	    fonts.add(getContext().getString(R.string.font_bold_file));

	    mButtonAroundcity.setText(UI.fontifyTokens(getContext(), tokens, fonts), TextView.BufferType.SPANNABLE);
	    tintedDrawable = new TintedBitmapDrawable(getResources(), R.drawable.ic_home_around, getResources().getColor(R.color.main_color));
	    mButtonAroundcity.setCompoundDrawablesWithIntrinsicBounds(null, tintedDrawable, null, null);

	    // Guarded by the same flag initUi uses for this tile, so a hidden tile is not restyled.
	    if(getContext().getResources().getBoolean(R.bool.section_around_me_enabled)) {
		    tokens = new ArrayList<>();
		    tokens.add(getContext().getString(R.string.aroundme_around_label_uc));
		    tokens.add(getContext().getString(R.string.aroundme_me_label_uc));

		    fonts = new ArrayList<>();
		    fonts.add(getContext().getString(R.string.font_light_file));
		    fonts.add(getContext().getString(R.string.font_bold_file));

		    mButtonAroundMe.setText(UI.fontifyTokens(getContext(), tokens, fonts), TextView.BufferType.SPANNABLE);
		    tintedDrawable = new TintedBitmapDrawable(getResources(), R.drawable.ic_home_aroundme, getResources().getColor(R.color.main_color));
		    mButtonAroundMe.setCompoundDrawablesWithIntrinsicBounds(null, tintedDrawable, null, null);
	    }

        if(getContext().getResources().getBoolean(R.bool.section_eke_circular_economy_enabled)) {
            tokens = new ArrayList<>();
            tokens.add(getContext().getString(R.string.eke_circular_economy_app_label));
            tokens.add(getContext().getString(R.string.eke_circular_economy_label));

            fonts = new ArrayList<>();
            fonts.add(getContext().getString(R.string.font_light_file));
            fonts.add(getContext().getString(R.string.font_bold_file));

            mButtonEkeCircularEconomy.setText(UI.fontifyTokens(getContext(), tokens, fonts), TextView.BufferType.SPANNABLE);
            tintedDrawable = new TintedBitmapDrawable(getResources(), R.drawable.ic_home_eke_circular_economy, getResources().getColor(R.color.main_color));
            mButtonEkeCircularEconomy.setCompoundDrawablesWithIntrinsicBounds(null, tintedDrawable, null, null);
        }

        if(getContext().getResources().getBoolean(R.bool.section_trainup_enabled)) {
            tokens = new ArrayList<>();
            tokens.add(getContext().getString(R.string.trainup_app_label));
            tokens.add(getContext().getString(R.string.trainup_trainup_label));

            fonts = new ArrayList<>();
            fonts.add(getContext().getString(R.string.font_light_file));
            fonts.add(getContext().getString(R.string.font_bold_file));

            mButtonTrainup.setText(UI.fontifyTokens(getContext(), tokens, fonts), TextView.BufferType.SPANNABLE);
            tintedDrawable = new TintedBitmapDrawable(getResources(), R.drawable.ic_home_trainup, getResources().getColor(R.color.main_color));
            mButtonTrainup.setCompoundDrawablesWithIntrinsicBounds(null, tintedDrawable, null, null);
        }

	    tokens = new ArrayList<>();
	    // The newline is appended to the light token, so the label renders on two lines with the
	    // line break in the first font.
	    tokens.add(getContext().getString(R.string.my_label_uc)+"\n");
	    tokens.add(getContext().getString(R.string.ticket_label_uc));

	    fonts = new ArrayList<>();
	    fonts.add(getContext().getString(R.string.font_light_file));
	    fonts.add(getContext().getString(R.string.font_bold_file));

	    mMyticketButton.setText(UI.fontifyTokens(getContext(), tokens, fonts), TextView.BufferType.SPANNABLE);
	    tintedDrawable = new TintedBitmapDrawable(getResources(), R.drawable.ic_home_myticket, getResources().getColor(R.color.main_color));
	    mMyticketButton.setCompoundDrawablesWithIntrinsicBounds(null, tintedDrawable, null, null);

        // The standalone newline token gets its own font entry, giving 3 tokens and 3 fonts:
        // light, light, bold. Adding a token here needs a matching font entry at the same index.
        tokens = new ArrayList<>();
        tokens.add(getContext().getString(R.string.where_label_uc));
        tokens.add("\n");
        tokens.add(getContext().getString(R.string.am_i_label_uc));

        fonts = new ArrayList<>();
        fonts.add(getContext().getString(R.string.font_light_file));
        fonts.add(getContext().getString(R.string.font_light_file));
        fonts.add(getContext().getString(R.string.font_bold_file));

        // No tinted icon is set for this tile, unlike the others.
        mWhereAmIButton.setText(UI.fontifyTokens(getContext(), tokens, fonts), TextView.BufferType.SPANNABLE);
    }

    /**
     * Both constructor arguments of the exhibitors event are null here.
     */
    public void onEspositoriClicked() {
        EventBus.getDefault().post(new MainActivity.EventTransactToExhibitorsFragment(null, null));
    }

    /**
     * When not logged in, LoginActivity is started with no result expected; the label change after
     * a login comes from onResume calling updateLoggedStateUI.
     */
    @OnClick(R.id.button_myarea)
    public void onMyAreaClicked() {
        if (UserDataManager.isLogged(getActivity())) {
            EventBus.getDefault().post(new MainActivity.EventTransactToMyArea());
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @OnClick(R.id.myvcard_button)
    public void onMyVcardClick() {
        // This handler and the similar ones below only post a parameterless event; whatever
        // receives it on the bus decides which screen to show.
        EventBus.getDefault().post(new MainActivity.EventTransactToMyVcard());
    }

    @OnClick(R.id.newproduct_button)
    public void onNewProductClick() {
	    EventBus.getDefault().post(new MainActivity.EventTransactToNewProduct());
    }

    @OnClick(R.id.socialstream_button)
    public void onSocialStreamClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToSocialStream());
    }

    @OnClick(R.id.trendvision_button)
    public void onTrendvisionClick() {
          EventBus.getDefault().post(new MainActivity.EventTransactToTrendvision());
    }

    @OnClick(R.id.aroundvioro_button)
    public void onAroundDravonorClick() {
	    EventBus.getDefault().post(new MainActivity.EventTransactToAroundVioro());
    }

	@OnClick(R.id.aroundme_button)
    public void onAroundMeClick() {
		EventBus.getDefault().post(new MainActivity.EventTransactToAroundMe());
	}

    @OnClick(R.id.eke_circular_economy_button)
    public void onEkeCircularEconomyClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToEkeCircularEconomy());
    }

    @OnClick(R.id.trainup_button)
    public void onTrainupClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToTrainup());
    }

    //VoJ additions
    @OnClick(R.id.button_voj_startupandcarats)
    public void onVojStartupandcaratsButtonClick() {
        // Scans the community list from DatabaseManager for the filter name STARTUPCARATS and
        // posts a detail event carrying the matching position, so a match at index 3 posts 3. No
        // match posts nothing, and several matches post one event each. The literal is on the left
        // of equals, so a null filter name simply fails the test.
        List<Community> communityList;
        communityList = DatabaseManager.getInstance(getContext()).getCommunities();
        for (int i = 0; i < communityList.size(); i++) {
            if ("STARTUPCARATS".equals(communityList.get(i).getFilterName())) {
                EventBus.getDefault().post(new MainActivity.EventTransactToCommunityDetailFragment(i));
            }
        }
    }

    @OnClick(R.id.button_voj_vovintage)
    public void onVojVovintageButtonClick() {
        // Same scan as the handler above, for the filter name VOVINTAGE.
        List<Community> communityList;
        communityList = DatabaseManager.getInstance(getContext()).getCommunities();
        for (int i = 0; i < communityList.size(); i++) {
            if ("VOVINTAGE".equals(communityList.get(i).getFilterName())) {
                EventBus.getDefault().post(new MainActivity.EventTransactToCommunityDetailFragment(i));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This EventBus package finds handler methods by the name onEvent, so renaming onEvent
        // below stops delivery without any error. Registration spans onCreate to onDestroy, which
        // is longer than the view's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the default bus keeps a reference to the destroyed fragment and goes on
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning from LoginActivity updates the my-area label to the
        // current login state.
        updateLoggedStateUI();
    }

    public void onInformazioniClicked() {
        EventBus.getDefault().post(new MainActivity.EventTransactToInfoFragment());
    }

    public void onMappaClicked() {
        EventBus.getDefault().post(new MainActivity.EventTransactToMapFragment());
    }

    public void onEventiClicked() {
        EventBus.getDefault().post(new MainActivity.EventTransactToEventsFragment());
    }

    public void onCommunityClicked() {
        EventBus.getDefault().post(new MainActivity.EventTransactToCommunityFragment());
    }

    @OnClick(R.id.myticket_button)
    public void onMyTicketClicked() {
	    // Same login gate as onMyAreaClicked: a logged-in user gets the ticket details event,
	    // anyone else the login screen.
	    if (UserDataManager.isLogged(getActivity())) {
		    EventBus.getDefault().post(new MainActivity.EventTransactToTicketDetailsFragment());
	    } else {
		    startActivity(new Intent(getActivity(), LoginActivity.class));
	    }
    }

    /**
     * Shows the enter label for a logged-in user and login_upper otherwise; it only changes text,
     * not the click behaviour.
     */
    private void updateLoggedStateUI() {
        if (UserDataManager.isLogged(getActivity())) {
            mMyAreaButton.setText(R.string.enter);
        } else {
            mMyAreaButton.setText(R.string.login_upper);
        }
    }

    /**
     * The listener is attached only when the new status is true. A false status leaves any earlier
     * listener in place, but the button is GONE and cannot be clicked. Each true call replaces the
     * listener with a new one.
     */
    private void updateWhereAmIStatus(boolean newStatus) {
        mWhereAmIButton.setVisibility(newStatus ? View.VISIBLE : View.GONE);

        if (newStatus) {
            mWhereAmIButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new MainActivity.EventTransactToWhereAmIFragment());
                }
            });
        }
    }

    /**
     * Delivered on the thread that posts the event, since the method is a plain onEvent. It
     * applies the event's flag directly to the button.
     */
    public void onEvent(MainActivity.EventImHereStateChanged event) {
        updateWhereAmIStatus(event.isActive());
    }
}
