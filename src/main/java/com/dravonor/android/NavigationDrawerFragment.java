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

import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.utils.UI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFragment extends Fragment {
    private final static String TAG = NavigationDrawerFragment.class.getSimpleName();

    /**
     * Looked up by hand rather than bound. Its text tracks the login state through
     * updateLoggedStatus, so it must be assigned before onActivityCreated runs.
     */
    private Button mMyAreaButton;
    /**
     * Its visibility starts from the stored preference, may be narrowed by a resource flag in
     * initUi, and is later driven by EventImHereStateChanged.
     */
    private Button mWhereAmIButton;

    /**
     * Keys of enabled optional sections, in the fixed order checkAction tests the flags. Position
     * i in this list decides what slot i in lstButton shows and opens.
     */
    private ArrayList<String> lstAction;
    /**
     * The four slot buttons myButton1 to myButton4, in that order. They carry no meaning of their
     * own until initCustomText gives slot i the label and click handler of lstAction's entry i.
     */
    private ArrayList<Button> lstButton;

    /**
     * Filled by ButterKnife.bind through NavigationDrawerFragment_ViewBinding, which writes these
     * fields directly, so they must not be private.
     */
    @BindView(R.id.myButton1) Button mMyButton1;
    @BindView(R.id.myButton2) Button mMyButton2;
    /**
     * mCommunityButton, mEventsButton and map are plain Views because only their visibility and
     * click listeners are set.
     */
    @BindView(R.id.drawer_community) View mCommunityButton;
    @BindView(R.id.myButton3) Button mMyButton3;
    @BindView(R.id.myButton4) Button mMyButton4;
    @BindView(R.id.drawer_events) View mEventsButton;

    @BindView(R.id.drawer_map) View map;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        // Must come before any use of the bound fields below, such as mEventsButton and map; until
        // bind runs they are null.
        ButterKnife.bind(this, view);

        mMyAreaButton = (Button) view.findViewById(R.id.button_myarea);
        mMyAreaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a fresh event object. The drawer does no navigation itself, so nothing
                // happens unless some subscriber handles this event class.
                EventBus.getDefault().post(new MainActivity.EventTransactToMyAreaFromDrawer());
            }
        });

        view.findViewById(R.id.drawer_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MainActivity.EventTransactToHomeFramDrawer());
            }
        });

        view.findViewById(R.id.drawer_exhibitors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MainActivity.EventTransactToExhibitorsFromDrawer());
            }
        });

        mEventsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MainActivity.EventTransactToEventsFromDrawer());
            }
        });

        view.findViewById(R.id.drawer_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MainActivity.EventTransactToInfoFromDrawer());
            }
        });

        // drawer_community is also bound to mCommunityButton; this listener is set through a fresh
        // lookup of the same view.
        view.findViewById(R.id.drawer_community).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MainActivity.EventTransactToCommunityFromDrawer());
            }
        });

        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MainActivity.EventTransactToMapFromDrawer());
            }
        });

        // Created anew on every onCreateView. checkAction only appends, so it starts from empty
        // lists each time the view is rebuilt, and slots stay aligned with actions.
        lstAction = new ArrayList<>();
        lstButton = new ArrayList<>();

        mWhereAmIButton = (Button) view.findViewById(R.id.where_am_i);
        // Sets the starting visibility and click listener from the saved preference; initUi may
        // hide the button again right after.
        updateWhereAmIStatus(UserDataManager.isImHereFeatureEnabled(getActivity()));

        // Order matters: initUi and initCustomText both read the lists that checkAction fills, and
        // with empty lists no slot would be shown or labelled.
        checkAction();
        initUi();
        initCustomText();

        return view;
    }

    /**
     * Appends one key per enabled flag in the order tested, so this order is the slot priority.
     * For example, with only has_social_stream and section_around_me_enabled true, lstAction
     * becomes [socialStream, aroundMe]: slot 1 becomes Social Stream and slot 2 Around Me, while
     * slots 3 and 4 keep their layout visibility. Each call appends again, so it is meant to run
     * once per fresh pair of lists.
     */
    public void checkAction() {
        lstButton.add(mMyButton1);
        lstButton.add(mMyButton2);
        lstButton.add(mMyButton3);
        lstButton.add(mMyButton4);

        // getResources throws if the fragment is not attached to an activity; here it runs inside
        // onCreateView, where it is attached.
        if (getResources().getBoolean(R.bool.section_vcards_enabled))
            lstAction.add("myCard");
        if (getResources().getBoolean(R.bool.has_new_product))
            lstAction.add("productNews");
        if (getResources().getBoolean(R.bool.has_social_stream))
            lstAction.add("socialStream");
        if (getResources().getBoolean(R.bool.section_trendvision_enabled))
            lstAction.add("trendVision");
        if (getResources().getBoolean(R.bool.section_around_city_enabled))
            lstAction.add("aroundDravoNor");
        if (getResources().getBoolean(R.bool.section_myticket_from_home))
            lstAction.add("myTicket");
        if (getResources().getBoolean(R.bool.section_around_me_enabled))
            lstAction.add("aroundMe");
    }

    private void initUi() {

        // Optional fixed items use GONE rather than INVISIBLE, so a disabled entry leaves no empty
        // gap in the drawer.
        map.setVisibility(getResources().getBoolean(R.bool.section_map_enabled) ? View.VISIBLE : View.GONE);
        mCommunityButton.setVisibility(getResources().getBoolean(R.bool.section_community_enabled) ? View.VISIBLE : View.GONE);
        mEventsButton.setVisibility(getResources().getBoolean(R.bool.section_events_enabled) ? View.VISIBLE : View.GONE);
        // This can overwrite the visibility that updateWhereAmIStatus set just before: a false
        // localization flag hides the button even when the preference is on.
        mWhereAmIButton.setVisibility(getResources().getBoolean(R.bool.lp_localization_enabled)
                && UserDataManager.isImHereFeatureEnabled(getActivity()) ? View.VISIBLE : View.GONE);

        // Only the first lstAction.size() slots are made visible; later slots are not touched here
        // and keep the visibility the layout gives them. Slot i is read by index, so lstButton
        // needs at least as many buttons as there are actions.
        for(int i = 0; i < lstAction.size(); i++) {
            lstButton.get(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Walks lstAction in order and gives slot cont a two-part label and the click handler of that
     * section. Every case ends with cont++, so cont equals the action's index and matches the slot
     * initUi made visible. A key without a case would not advance cont, and later labels would
     * land one slot early. continue just moves to the next action, since nothing follows the
     * switch.
     */
    private void initCustomText(){
        int cont = 0;

        for (String action : lstAction) {
            // Rebuilt for each action so one section's tokens and fonts don't carry into the next.
            List<String> tokens = new ArrayList<>();
            List<String> fontNames = new ArrayList<>();

            switch (action) {
                case "myCard":
                    tokens.add(getContext().getString(R.string.my_v_label_uc_oneline));
                    tokens.add(getContext().getString(R.string.card_label_uc));

                    fontNames.add(getContext().getString(R.string.font_light_file));
                    fontNames.add(getContext().getString(R.string.font_bold_file));

                    // The label is two strings, paired with a light and a bold font file name and
                    // turned into styled text by UI.fontifyTokens. SPANNABLE keeps the text as a
                    // Spannable so its spans stay attached.
                    lstButton.get(cont).setText(UI.fontifyTokens(getContext(), tokens, fontNames), TextView.BufferType.SPANNABLE);
                    lstButton.get(cont).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onMyVcardClick();
                        }
                    });
                    cont++;
                    continue;
                case "productNews":
                    tokens.add(getContext().getString(R.string.product_label_uc_oneline));
                    tokens.add(getContext().getString(R.string.new_label_uc));

                    fontNames.add(getContext().getString(R.string.font_light_file));
                    fontNames.add(getContext().getString(R.string.font_bold_file));

                    lstButton.get(cont).setText(UI.fontifyTokens(getContext(), tokens, fontNames), TextView.BufferType.SPANNABLE);
                    lstButton.get(cont).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onProductNewsClick();
                        }
                    });
                    cont++;
                    continue;
                case "socialStream":
                    tokens.add(getContext().getString(R.string.social_label_uc_oneline));
                    tokens.add(getContext().getString(R.string.stream_label_uc));

                    fontNames.add(getContext().getString(R.string.font_light_file));
                    fontNames.add(getContext().getString(R.string.font_bold_file));

                    lstButton.get(cont).setText(UI.fontifyTokens(getContext(), tokens, fontNames), TextView.BufferType.SPANNABLE);
                    lstButton.get(cont).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSocialStreamClick();
                        }
                    });
                    cont++;
                    continue;
                case "trendVision":
                    tokens.add(getContext().getString(R.string.trend_label_uc_oneline));
                    tokens.add(getContext().getString(R.string.vision_label_uc));

                    fontNames.add(getContext().getString(R.string.font_light_file));
                    fontNames.add(getContext().getString(R.string.font_bold_file));

                    lstButton.get(cont).setText(UI.fontifyTokens(getContext(), tokens, fontNames), TextView.BufferType.SPANNABLE);
                    lstButton.get(cont).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onTrendvisionClick();
                        }
                    });
                    cont++;
                    continue;
                case "aroundDravoNor":
                    tokens.add(getContext().getString(R.string.around_label_uc_oneline));
                    tokens.add(getContext().getString(R.string.vioro_label_uc));

                    fontNames.add(getContext().getString(R.string.font_light_file));
                    fontNames.add(getContext().getString(R.string.font_bold_file));

                    lstButton.get(cont).setText(UI.fontifyTokens(getContext(), tokens, fontNames), TextView.BufferType.SPANNABLE);

                    lstButton.get(cont).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onAroundDravonorClick();
                        }
                    });
                    cont++;
                    continue;
                // The myTicket handler checks login at click time, not here, so the label is the
                // same for both states.
                case "myTicket":
                    tokens.add(getContext().getString(R.string.my_label_uc_oneline));
                    tokens.add(getContext().getString(R.string.ticket_label_uc));

                    fontNames.add(getContext().getString(R.string.font_light_file));
                    fontNames.add(getContext().getString(R.string.font_bold_file));

                    lstButton.get(cont).setText(UI.fontifyTokens(getContext(), tokens, fontNames), TextView.BufferType.SPANNABLE);
                    lstButton.get(cont).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onMyTicketClicked();
                        }
                    });
                    cont++;
                    continue;
                case "aroundMe":
                    tokens.add(getContext().getString(R.string.aroundme_around_label_uc_oneline));
                    tokens.add(getContext().getString(R.string.aroundme_me_label_uc));

                    fontNames.add(getContext().getString(R.string.font_light_file));
                    fontNames.add(getContext().getString(R.string.font_bold_file));

                    lstButton.get(cont).setText(UI.fontifyTokens(getContext(), tokens, fontNames), TextView.BufferType.SPANNABLE);
                    lstButton.get(cont).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onAroundMeClick();
                        }
                    });
                    cont++;
                    continue;
            }
        }

        List<String> tokens = new ArrayList<>();
        tokens.add(getContext().getString(R.string.where_label_uc));
        tokens.add(getContext().getString(R.string.am_i_label_uc));

        List<String> fontNames = new ArrayList<>();
        fontNames.add(getContext().getString(R.string.font_light_file));
        fontNames.add(getContext().getString(R.string.font_bold_file));

        mWhereAmIButton.setText(UI.fontifyTokens(getContext(), tokens, fontNames), TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription spans onCreate to onDestroy, longer than the view. greenrobot EventBus
        // rejects a second register of the same object, so these two calls must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mMyAreaButton exists, and with the activity attached, which
        // UserDataManager.isLogged is given.
        updateLoggedStatus();
    }

    /**
     * Shows the enter label when a user is logged in and the login label otherwise. Called once at
     * start and again on each EventLogin or EventLogout.
     */
    public void updateLoggedStatus() {
        if (UserDataManager.isLogged(getActivity())) {
            mMyAreaButton.setText(R.string.enter);
        } else {
            mMyAreaButton.setText(R.string.login_upper);
        }
    }

    /**
     * When visible is true, the new listener replaces any earlier one on the button. When false,
     * the button goes GONE; any previous listener stays set, but a GONE view can't be tapped.
     */
    private void updateWhereAmIStatus(boolean visible) {
        mWhereAmIButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            mWhereAmIButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new MainActivity.EventTransactToWhereAmIFromDrawer());
                }
            });
        }
    }

    public void onMyVcardClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToMyVcard());
    }

    public void onSocialStreamClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToSocialStream());
    }

    public void onTrendvisionClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToTrendvision());
    }

    public void onAroundDravonorClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToAroundVioro());
    }

    /**
     * Only this handler branches on login: a logged-in user gets an event posted, anyone else is
     * sent straight to LoginActivity with no event.
     */
    public void onMyTicketClicked() {
        if (UserDataManager.isLogged(getActivity())) {
            EventBus.getDefault().post(new MainActivity.EventTransactToTicketDetailsFragment());
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }

    }

    public void onAroundMeClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToAroundMe());
    }

    public void onProductNewsClick() {
        EventBus.getDefault().post(new MainActivity.EventTransactToNewProduct());
    }

    /**
     * EventBus finds these handlers by the name onEvent and the parameter type, and by default
     * calls them on the posting thread. They change views, which Android allows only on the main
     * thread, so these events must be posted there.
     */
    public void onEvent(MainActivity.EventLogin ignored) {
        updateLoggedStatus();
    }

    public void onEvent(MainActivity.EventLogout ignored) {
        updateLoggedStatus();
    }

    /**
     * Uses only event.isActive(); unlike initUi, this path does not test lp_localization_enabled.
     */
    public void onEvent(MainActivity.EventImHereStateChanged event) {
        updateWhereAmIStatus(event.isActive());
    }
}
