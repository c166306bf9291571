/*
 * Lists new products in a RecyclerView, filtered by the category passed to getInstance(String), or
 * unfiltered when none was given. onCreateView binds the views, reads the filter from the
 * arguments, builds the adapter and a linear layout manager, then starts loader 1009. That
 * loader's NewProductAsycLoader queries the database with the filter. The loaded list is handed to
 * NewProductAdapter, and tapping an attachment opens its URL through an ACTION_VIEW intent.
 */
package com.dravonor.android.newproduct;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;
import com.dravonor.android.database.bean.NewProducts;

import java.util.List;

/**
 * Fragment listing the new products, optionally filtered by category.
 */
public class NewProductListFragment extends CustomActionBarFragment implements LoaderManager.LoaderCallbacks<List<NewProducts>>,NewProductAdapter.ClickListener {

    @Override
    public String getActionBarTitle() {
        return getString(R.string.action_bar_news_title);
    }

    /**
     * KEY_LAYOUT_MANAGER stores the layout type in saved state; KEY_TYPE_EVENT carries the
     * category filter in the arguments.
     */
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    private static final String KEY_TYPE_EVENT = "KEY_TYPE_EVENT";
    /**
     * Column count used only by the grid layout manager.
     */
    private static final int SPAN_COUNT = 2;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;

    Unbinder unbinder;

    // Available LayoutManager types
    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    // Defines current LayoutManagerType for recycle view
    protected LayoutManagerType mCurrentLayoutManagerType;
    NewProductAdapter adapter;

    /**
     * Null means no category filter; parseArguments sets it before the loader is created.
     */
    private String mCategoryFilterString = null;

    @Override
    public void onAttachmentClicked(String url) {
        // Any app able to view the URL handles it; if none is installed, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    public static NewProductListFragment getInstance(){
        return new NewProductListFragment();
    }

    public static NewProductListFragment getInstance(String categoryFilter) {
        // Builds on the unfiltered factory and adds the filter as an argument, so the filter
        // survives the fragment being recreated by the system.
        NewProductListFragment fragment = NewProductListFragment.getInstance();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE_EVENT, categoryFilter);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.new_products_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Order matters here. The filter must be parsed before initLoad creates the loader that
        // reads it, and init must create the adapter before onLoadFinished can use it.
        parseArguments();
        init();
        initLoad();
        return view;
    }

    private void parseArguments() {
        // With no arguments, or without the key, the list is left unfiltered.
        if(getArguments() != null && getArguments().containsKey(KEY_TYPE_EVENT)) {
            mCategoryFilterString = getArguments().getString(KEY_TYPE_EVENT);
        } else {
            mCategoryFilterString = null;
        }
    }


    public void init(){

        adapter = new NewProductAdapter(NewProductListFragment.this);

        // setRecyclerViewLayoutManager replaces this manager with a new LinearLayoutManager, and
        // the next line sets that same instance again.
        mLayoutManager = new LinearLayoutManager(getContext());
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void initLoad(){
        // forceLoad is needed because the loader does not start itself. The id 1009 is scoped to
        // this fragment's own LoaderManager.
        getLoaderManager().initLoader(1009, null, this).forceLoad();
    }

    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll
        // position.
        if (recyclerView.getLayoutManager() != null) {
            // The cast also covers the grid case because GridLayoutManager extends
            // LinearLayoutManager.
            scrollPosition = ((LinearLayoutManager) recyclerView
                .getLayoutManager())
                .findFirstCompletelyVisibleItemPosition();
        }

        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                mLayoutManager = new GridLayoutManager(getContext(),
                    SPAN_COUNT);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getContext());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getContext());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        recyclerView.setLayoutManager(mLayoutManager);
        // Restores the previous first fully visible item in the new manager. For example,
        // switching to a 2-column grid while item 5 is first keeps item 5 in view.
        recyclerView.scrollToPosition(scrollPosition);
    }

    /**
     * Saves the current layout manager type into the instance state.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved as a Serializable enum under KEY_LAYOUT_MANAGER before the superclass writes its
        // own state.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER,
                mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public Loader<List<NewProducts>> onCreateLoader(int id, Bundle args) {
        return new NewProductAsycLoader(getActivity(), mCategoryFilterString) ;
    }

    @Override
    public void onLoadFinished(Loader<List<NewProducts>> loader, List<NewProducts> data) {
        if (isAdded()) {
            // The adapter needs an explicit notify because setNewProductList only swaps the list.
            adapter.setNewProductList(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<NewProducts>> loader) {
        //do nothing
    }
}
