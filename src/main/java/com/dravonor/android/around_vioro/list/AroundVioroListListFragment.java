/*
 * Lists the places of one category, read from DatabaseManager with the stored type that getTipo
 * maps the category to, in a RecyclerView with a divider between rows. The fragment is the click
 * listener of every row: a click posts an EventTransactToAroundVioroDetail with the category and
 * the place id on the default EventBus. An empty result shows the no-data text instead of rows.
 */
package com.dravonor.android.around_vioro.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallevio.recyclerview.utils.ClickableViewHolderV2;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.AroundVicenzaInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The list tab of a city-guide category: its places from the database, by name; a tap opens the
 * place's detail.
 */
public class AroundVioroListListFragment extends Fragment implements ClickableViewHolderV2.SimpleClickViewHolderInterface<AroundVicenzaInfo> {

    private static final String TYPE_KEY = "type_key";

    /**
     * The category from the arguments, kept to be sent along with the clicked place.
     */
    private int mType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_around_vioro_list_list, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        TextView noDataTextView = (TextView) rootView.findViewById(R.id.no_data_textview);

        mType = getArguments().getInt(TYPE_KEY);
        // Read synchronously while the view is created, and again each time the view is recreated.
        List<AroundVicenzaInfo> infoList = DatabaseManager.getInstance(getContext()).getAroundVicenzaInfo(getTipo(mType));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(new PlaceAdapter(infoList, this));
        // Example: a category with no stored places gives an empty list, so the adapter has 0 rows
        // and the no-data text is visible.
        noDataTextView.setVisibility(infoList.isEmpty() ? View.VISIBLE : View.GONE);

        return rootView;
    }

    @Override
    public void onItemClick(AroundVicenzaInfo item) {
        // The same event as a marker's info-window tap in the map tab, so both tabs open the same
        // detail.
        EventBus.getDefault().post(new MainActivity.EventTransactToAroundVioroDetail(mType, item.getId()));
    }

    /**
     * The stored type of the places of a category (FOOD, BAR or SHOP).
     */
    static String getTipo(int type) {
        // BAR and SHOP map to their own types; FOOD and any other value map to restaurants. The
        // map tab calls this too, so both tabs read the same places.
        switch (type) {
            case AroundVioroListFragment.BAR:
                return AroundVicenzaInfo.TYPE_BAR;
            case AroundVioroListFragment.SHOP:
                return AroundVicenzaInfo.TYPE_SHOP;
            default:
                return AroundVicenzaInfo.TYPE_RESTAURANT;
        }
    }

    /**
     * The category goes into the arguments, which survive the fragment's recreation where
     * constructor parameters would not.
     */
    public static AroundVioroListListFragment getInstance(int type) {
        AroundVioroListListFragment fragment = new AroundVioroListListFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        fragment.setArguments(args);
        return fragment;
    }

    private static class PlaceAdapter extends RecyclerView.Adapter<PlaceViewHolder> {
        private final List<AroundVicenzaInfo> mInfoList;
        private final ClickableViewHolderV2.SimpleClickViewHolderInterface<AroundVicenzaInfo> mListener;

        PlaceAdapter(List<AroundVicenzaInfo> infoList, ClickableViewHolderV2.SimpleClickViewHolderInterface<AroundVicenzaInfo> listener) {
            // Holds the given list as it is; the adapter only reads it.
            mInfoList = infoList;
            mListener = listener;
        }

        @Override
        public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_around_me_list_list_1, parent, false);
            // Each holder gets a listener that passes the clicked row's item to the fragment's
            // onItemClick.
            return new PlaceViewHolder(view, new ClickableViewHolderV2.SimpleClickListener<AroundVicenzaInfo>(mListener));
        }

        @Override
        public void onBindViewHolder(PlaceViewHolder holder, int position) {
            AroundVicenzaInfo info = mInfoList.get(position);
            // Runs again whenever a holder is reused for another row, so the bound place and both
            // texts always change together.
            holder.bind(info);
            holder.mName.setText(info.getNome());
            holder.mAddress.setText(info.getCompleteAddress());
        }

        @Override
        public int getItemCount() {
            return mInfoList.size();
        }
    }

    private static class PlaceViewHolder extends ClickableViewHolderV2<AroundVicenzaInfo> {
        final TextView mName;
        final TextView mAddress;

        PlaceViewHolder(View itemView, ClickableViewHolderV2.ClickViewHolderInterface<AroundVicenzaInfo> listener) {
            super(itemView, listener);
            mName = (TextView) itemView.findViewById(R.id.name_textview);
            mAddress = (TextView) itemView.findViewById(R.id.address_textview);
        }
    }
}
