/*
 * Shows the user's saved exhibitors as a reorderable list, read from the local database through
 * MyExhibitorsAsyncLoader and refreshed from the network. On start it loads the stored copy at
 * once, then stores the server's list and loads again, and each load builds a new adapter sorted
 * by getPosizione. Dragging a row moves it locally and sends the new index to the server, and the
 * move is undone if that call fails. A tap posts EventTransactToFullExhibitorFragment for the row,
 * first downloading and storing its full record if the database lacks it. A long press opens
 * MyExhibitorsDialogActionMode, whose choice returns through onActivityResult to request an
 * appointment or delete the exhibitor.
 */
package com.dravonor.android.myarea.exhibitors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.ViOroApplication;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Community;
import com.dravonor.android.database.bean.ExhibitorFull;
import com.dravonor.android.database.bean.ExhibitorSmall;
import com.dravonor.android.exhibitors.NewAppointmentActivity;
import com.dravonor.android.myarea.MyAreaBaseFragment;
import com.dravonor.android.network.Constants;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.preferences.UserDataManager;
import com.dravonor.android.views.DragSortListView;
import com.dravonor.android.views.dialog.CustomDialog;
import com.dravonor.android.views.dialog.InfoDialog;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyExhibitorsFragment extends MyAreaBaseFragment implements LoaderManager.LoaderCallbacks<List<ExhibitorSmall>> {
    private static final String TAG = MyExhibitorsFragment.class.getSimpleName();
    /**
     * Extra key under which MyExhibitorsDialogActionMode stores the chosen action, 1 for an
     * appointment request and 2 for deletion. onActivityResult reads it with -1 as the default.
     */
    public static final String KEY_ACTION_MODE_ACTION = "key_action_mode_action";
    /**
     * Ties the action dialog's result to its branch in onActivityResult, which ignores every other
     * request code.
     */
    private static final int ACTION_MODE_REQUEST_CODE = 25;

    /**
     * Shown instead of the list when the loaded list is empty. onLoadFinished toggles the two
     * together.
     */
    private View mEmptyLayout;
    private DragSortListView mMyExhibitorsList;

    /**
     * Handles a finished drag. It shifts the rows between the old and new positions one step
     * toward the old slot, puts the dragged exhibitor at the new one, redraws, and sends the new
     * index to the server. It edits the adapter's own list instance, so the change shows without
     * rebuilding the adapter.
     */
    private DragSortListView.DropListener mDropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(final int from, final int to) {
            final MyExhibitorsAdapter adapter = (MyExhibitorsAdapter) mMyExhibitorsList.getInputAdapter();
            // update _exhibitorSmallList with the new elements sorted
            final List<ExhibitorSmall> _exhibitorSmallList = adapter.get_exhibitorSmallList();
            // The direction is +1 when dragging down and -1 when dragging up. If from equals to,
            // the loop below never runs and the exhibitor is written back in place.
            int direction = from < to ? 1 : -1;

            // Read before the loop, because the loop overwrites slot from.
            final ExhibitorSmall exhibitor = (ExhibitorSmall) adapter.getItem(from);
            // Example with the list A,B,C,D, from 1 and to 3: slot 1 takes C and slot 2 takes D,
            // giving A,C,D,D, then slot 3 takes B, giving A,C,D,B.
            for(int i = from; i != to; i += direction){
                _exhibitorSmallList.set(i, _exhibitorSmallList.get(i+direction));
            }
            _exhibitorSmallList.set(to, exhibitor);

            adapter.notifyDataSetChanged();

            // The server receives the list position to as the new index, with the exhibitor named
            // by its getCodiceCatalogo value.
            ViOroNetworkManager.getInstance(getActivity()).moveExhibitor(exhibitor.getCodiceCatalogo(), to, new ResultCallback<Object>() {
                @Override
                public void onError(int errorCode) {
                    // Skipped once the fragment is detached, because getActivity and getString
                    // need it attached. In that case the local order stays as dragged.
                    if (isAdded()) {
                        new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.error_network_problem)).show();
                        // resort the list as per the original parameters
                        for (int i = to; i != from; i -= direction) {
                            _exhibitorSmallList.set(i, _exhibitorSmallList.get(i - direction));
                        }
                        _exhibitorSmallList.set(from, exhibitor);

                        adapter.notifyDataSetChanged();
                    }
                }

                // Nothing to do here, because the local list already shows the order that was
                // sent.
                @Override
                public void onSuccess(Object exhibitorCodicecatalogo) {
                }
            });
        }
    };

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public MyExhibitorsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_exhibitors, container, false);

        mEmptyLayout = rootView.findViewById(R.id.empty_layout);
        mMyExhibitorsList = (DragSortListView) rootView.findViewById(R.id.my_exhibitors_list);
        // Drops go to mDropListener, which reorders the adapter's list and syncs the server.
        mMyExhibitorsList.setDropListener(mDropListener);
        mMyExhibitorsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // open exhibitor full
                final ExhibitorSmall exhibitorSmall = (ExhibitorSmall) parent.getItemAtPosition(position);

                // check if the full data is in database
                final DatabaseManager dbInstance = DatabaseManager.getInstance(getActivity());
                // When no full record is stored, a waiting dialog is shown and the record is
                // downloaded. The event is posted only after the record has been saved.
                if (!dbInstance.isExhibitorFullInDb(exhibitorSmall.getCodiceCatalogo())) {
                    final CustomDialog dialog = new CustomDialog(getActivity(), getString(R.string.waiting), getString(R.string.downloading_exhibitor_full_data),
                            CustomDialog.DIALOG_TYPE.INFO);
                    dialog.show();
                    ViOroNetworkManager.getInstance(getActivity()).getExhibitorInfo(exhibitorSmall.getCodiceCatalogo(),
                            new ResultCallback<ExhibitorFull>() {
                                @Override
                                public void onError(int errorCode) {
                                    // The error replaces the text in the same dialog, and only
                                    // while that dialog is still showing and the fragment is
                                    // attached.
                                    if (isAdded() && dialog.isShowing()) {
                                        dialog.showError(getString(R.string.error_network_problem));
                                    }
                                }

                                @Override
                                public void onSuccess(ExhibitorFull exhibitorFull) {
                                    if (isAdded()) {
                                        // The order is dismiss, store, then post, so the record is
                                        // in the database before the same event as the
                                        // stored-record branch below is posted.
                                        dialog.dismiss();
                                        dbInstance.addExhibitorFull(exhibitorFull);
                                        EventBus.getDefault().post(new MainActivity.EventTransactToFullExhibitorFragment(exhibitorSmall));
                                    }
                                }
                            });
                } else {
                    EventBus.getDefault().post(new MainActivity.EventTransactToFullExhibitorFragment(exhibitorSmall));
                }
            }
        });
        mMyExhibitorsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's getCodiceCatalogo value and id go in as arguments. The dialog copies
                // them into its result intent, and onActivityResult reads them back under the same
                // keys.
                MyExhibitorsDialogActionMode dialog = new MyExhibitorsDialogActionMode();

                Bundle bundle = new Bundle();
                ExhibitorSmall exhibitorSmall = (ExhibitorSmall) parent.getItemAtPosition(position);
                bundle.putInt("exhibitor_cod", exhibitorSmall.getCodiceCatalogo());
                bundle.putString("key_exhibitor_id", exhibitorSmall.getId());
                dialog.setArguments(bundle);

                // The target request code sends the dialog's result to the
                // ACTION_MODE_REQUEST_CODE branch of onActivityResult. A target must live in the
                // same FragmentManager as the dialog, so the dialog goes in this fragment's own.
                dialog.setTargetFragment(MyExhibitorsFragment.this, ACTION_MODE_REQUEST_CODE);
                dialog.show(getFragmentManager(), MyExhibitorsDialogActionMode.TAG);
                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // send analytics
        Tracker tracker = ((ViOroApplication)getActivity().getApplication()).getDefaultTracker();
        tracker.send(new HitBuilders.EventBuilder().setCategory("My Area").setAction("I miei espositori").build());
        // The same screen visit is logged to both Google Analytics and Firebase Analytics.
        FirebaseAnalytics firebaseAnalytics = ((ViOroApplication)getActivity().getApplication()).getFirebaseTracker();
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "My Area / I miei espositori");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        // init loader for get data from db
        getLoaderManager().initLoader(1001, null, this).forceLoad();

        // get data from network
        ViOroNetworkManager.getInstance(getActivity()).getUserPreferredList(new ResultCallback<List<ExhibitorSmall>>() {
            // On failure the list stays as loaded from the database.
            @Override
            public void onError(int errorCode) {
            }

            @Override
            public void onSuccess(List<ExhibitorSmall> exhibitorSmallList) {
                // Ignored if the fragment was detached while the request was pending, because
                // getActivity and getLoaderManager need it attached.
                if(isAdded()) {
                    DatabaseManager dbInstance = DatabaseManager.getInstance(getActivity());
                    dbInstance.clearAllMyExhibitors();
                    dbInstance.addExhibitorSmall(exhibitorSmallList);
                    // Calling initLoader again with id 1001 returns the loader created earlier
                    // without a new load. forceLoad makes it read the database again, and the
                    // result arrives in onLoadFinished.
                    getLoaderManager().initLoader(1001, null, MyExhibitorsFragment.this).forceLoad();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only ACTION_MODE_REQUEST_CODE with RESULT_OK has an effect. Other request codes, a
        // cancelled result and an unknown action all fall through and do nothing.
        switch (requestCode) {
            case ACTION_MODE_REQUEST_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Missing extras read as 0 for the code and -1 for the action, and -1
                        // matches no case.
                        final int exhibitorCodCatalogo = intent.getIntExtra("exhibitor_cod", 0);
                        String exhibitorId = intent.getStringExtra("key_exhibitor_id");
                        final int actionModeAction = intent.getIntExtra(KEY_ACTION_MODE_ACTION, -1);
                        switch (actionModeAction) {
                            case 1: // ask appointment to this exhibitor
                                // Light users get an info dialog instead of the appointment
                                // screen.
                                if(UserDataManager.getUserType(getActivity()) != Constants.USER_TYPE_LIGHT) {
                                    Intent intentAppointment = new Intent(getActivity(), NewAppointmentActivity.class);
                                    intentAppointment.putExtra("key_exhibitor_cod_catalogo", exhibitorCodCatalogo);
                                    intentAppointment.putExtra("key_exhibitor_id", exhibitorId);
                                    startActivity(intentAppointment);
                                } else {
                                    InfoDialog dialog = new InfoDialog(getActivity(), R.drawable.myarea_appuntamenti_white, getString(R.string.appointment_request_only_pre_registered));
                                    dialog.show();
                                }
                                break;
                            case 2: // delete exhibitor
                                // The loading dialog stays up until the server answers. The
                                // database and list change only on success, so a failure leaves
                                // both as they were.
                                final CustomDialog loadingDialog = new CustomDialog(getActivity(), getString(R.string.waiting), getString(R.string.updating_data), CustomDialog.DIALOG_TYPE.LOADING);
                                loadingDialog.show();
                                ViOroNetworkManager.getInstance(getActivity()).deletePreferred(exhibitorCodCatalogo, new ResultCallback<Object>() {
                                    @Override
                                    public void onError(int errorCode) {
                                        if(isAdded()){
                                            loadingDialog.dismiss();
                                            new InfoDialog(getActivity(), R.drawable.x_mark, getString(R.string.error_network_problem)).show();
                                        }
                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        if(isAdded()){
                                            loadingDialog.dismiss();
                                            // Marks the exhibitor as not preferred locally, then
                                            // reloads through loader 1001 so that onLoadFinished
                                            // rebuilds the list.
                                            DatabaseManager.getInstance(getActivity()).setExhibitorPreferred(false, exhibitorCodCatalogo);
                                            getLoaderManager().initLoader(1001, null, MyExhibitorsFragment.this).forceLoad();
                                        }
                                    }
                                });
                                break;
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public Loader<List<ExhibitorSmall>> onCreateLoader(int loaderId, Bundle args) {
        // The id and args are ignored, since this fragment only ever uses loader id 1001.
        return new MyExhibitorsAsyncLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<ExhibitorSmall>> loader, List<ExhibitorSmall> exhibitorSmallList) {
        // order list by rank getPosizione()
        Collections.sort(exhibitorSmallList, new Comparator<ExhibitorSmall>(){
            @Override
            public int compare(final ExhibitorSmall lhs, ExhibitorSmall rhs) {
                // Sorts ascending by getPosizione. For positions 5 and 2 the result is 3, so the
                // exhibitor at 2 comes first.
                return lhs.getPosizione() - rhs.getPosizione();
            }
        });
        // populate ExhibitorSmall list
        mMyExhibitorsList.setAdapter(new MyExhibitorsAdapter(getActivity(), exhibitorSmallList));
        // An empty result hides the list and shows mEmptyLayout, and any other result does the
        // reverse.
        if(exhibitorSmallList.size() == 0) {
            mMyExhibitorsList.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mMyExhibitorsList.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<ExhibitorSmall>> loader) {
        // Drops the adapter so the list no longer refers to data from the reset loader.
        mMyExhibitorsList.setAdapter(null);
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.my_area_upper);
    }

    /**
     * Per-row view cache stored as the row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    static class ViewHolder {
        TextView name;
        TextView address;
        View community;
    }

    /**
     * Adapter over the sorted list passed in. It keeps that same list, which mDropListener edits
     * in place through get_exhibitorSmallList.
     */
    private static class MyExhibitorsAdapter extends BaseAdapter {
        private Context _context;
        private List<ExhibitorSmall> _exhibitorSmallList;

        public MyExhibitorsAdapter(Context context, List<ExhibitorSmall> exhibitorSmallList) {
            _context = context;
            _exhibitorSmallList = exhibitorSmallList;
        }

        @Override
        public int getCount() {
            return _exhibitorSmallList.size();
        }

        @Override
        public Object getItem(int position) {
            return _exhibitorSmallList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so after a reorder an id names a slot, not an exhibitor.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so only new rows are
            // inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(_context).inflate(R.layout.adapter_exhibitors_draggable, parent, false);
                holder.name = (TextView) convertView.findViewById(R.id.exhibitor_name);
                holder.address = (TextView) convertView.findViewById(R.id.exhibitor_address);
                holder.community = convertView.findViewById(R.id.exhibitor_community);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ExhibitorSmall exhibitor = _exhibitorSmallList.get(position);

            holder.name.setText(exhibitor.getRagSoc());
            // Example: getIndirizzo X, getCitta Y and getStato Z show as "X - Y (Z)".
            holder.address.setText(exhibitor.getIndirizzo() + " - " + exhibitor.getCitta() +" (" + exhibitor.getStato() + ")" );
            String firstCommunity = null;
            if(exhibitor.getCommunities() != null) {
                // Only the first comma-separated entry is used, so "a,b" gives "a" and text
                // without a comma is used whole. With no communities, firstCommunity stays null.
                String[] communities = exhibitor.getCommunities().split(",");
                List<String> communitiesList = Arrays.asList(communities);
                firstCommunity = communitiesList.get(0);
            }
            // The badge is shown only when the section_community_enabled resource is true.
            if(convertView.getContext().getResources().getBoolean(R.bool.section_community_enabled)) {
                holder.community.setVisibility(View.VISIBLE);
                Community community = DatabaseManager.getInstance(_context).getCommunity(firstCommunity);
                // The community_all icon is used whenever getCommunity returns null.
                if (community != null) {
                    holder.community.setBackground(community.getIcon(_context));
                } else {
                    holder.community.setBackgroundResource(R.drawable.community_all);
                }
            } else {
                holder.community.setVisibility(View.GONE);
            }
            // Transition names need API 21. The position prefix makes each row's name distinct, so
            // row 3 gets "3" followed by the shared string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.name.setTransitionName(position + _context.getString(R.string.transition_to_exhibitor_full_name));
                holder.address.setTransitionName(position + _context.getString(R.string.transition_to_exhibitor_full_address));
            }
            return convertView;
        }

        /**
         * Returns the adapter's live list, not a copy, so changes show only after
         * notifyDataSetChanged.
         */
        public List<ExhibitorSmall> get_exhibitorSmallList() {
            return _exhibitorSmallList;
        }
    }
}
