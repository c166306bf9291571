/*
 * List tab of the around-me pager. It receives a type and the already filtered items through its
 * arguments and shows them in a vertical RecyclerView with dividers. The no-data text appears when
 * the list is empty. All data comes from the arguments, so nothing is fetched here.
 */
package com.dravonor.android.around_me.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravonor.android.R;
import com.dravonor.android.database.bean.AroundMeInfo;

import java.util.ArrayList;
import java.util.List;

public class AroundMeListListFragment extends Fragment {

    private static final String TYPE_KEY = "type_key";
    private static final String INFO_KEY = "info_key";
    Unbinder unbinder;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.no_data_textview)
    TextView mNoDataTextview;

    AroundMeListListAdapter mAdapter;
    String mType;
    List<AroundMeInfo> mInfo;


    public AroundMeListListFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_around_vioro_list_list, container, false);
        // Keeping the Unbinder lets onDestroyView release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        // Arguments are read before init because loadData hands mType and mInfo to the adapter.
        parseArguments();
        init();
        return rootView;
    }

    private void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new AroundMeListListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        loadData();
    }

    private void loadData() {
        mAdapter.setInfoList(mType, mInfo);
        // Example: a FERMATA list with no matching records shows no_data_textview over an empty
        // list; one or more items hides it.
        if (mInfo.size() == 0) {
            mNoDataTextview.setVisibility(View.VISIBLE);
        } else {
            mNoDataTextview.setVisibility(View.GONE);
        }
    }

    private void parseArguments() {
        Bundle args = getArguments();
        mType = args.getString(TYPE_KEY);
        mInfo = args.getParcelableArrayList(INFO_KEY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    public static AroundMeListListFragment getInstance(String type, List<AroundMeInfo> info) {
        AroundMeListListFragment instance = new AroundMeListListFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_KEY, type);
        // The items are copied into an ArrayList because putParcelableArrayList accepts only that
        // type. This requires AroundMeInfo to be Parcelable and info to be non-null.
        args.putParcelableArrayList(INFO_KEY, new ArrayList<>(info));
        instance.setArguments(args);
        return instance;
    }

}
