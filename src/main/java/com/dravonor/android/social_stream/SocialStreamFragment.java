/*
 * Pages the fair's social wall from the network manager into a RecyclerView. onCreateView resets
 * the paging state and asks for the first page. The scroll listener calls loadNextPage whenever
 * the last row is visible, and each answer appends its posts to the adapter and updates the state.
 * mLoading, mLastPage and mHasMorePages are shared between the listener and the callbacks.
 * mLoading lets only one request run at a time, and the empty view appears only after an answer
 * arrives with no posts loaded.
 */
package com.dravonor.android.social_stream;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;
import com.dravonor.android.database.bean.JuicerIoPost;
import com.dravonor.android.network.JuicerIoResult;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The fair's Instagram wall, read from Juicer.io a page at a time: the next page is asked for when
 * the last post comes into view, until a page comes back short. The share button lets the user pick
 * a photo; the pick reaches MainActivity.onPickResult, which hands it to Instagram.
 */
public class SocialStreamFragment extends CustomActionBarFragment {

    private RecyclerView mPostList;
    private View mProgressBar;
    private View mEmptyView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Created with the fragment rather than the view, so its posts outlive a destroyed view;
     * onCreateView therefore clears them.
     */
    private final PostAdapter mAdapter = new PostAdapter();

    /**
     * The last page that loaded; the next request asks for mLastPage + 1, so the first one asks
     * for page 1.
     */
    private int mLastPage = 0;
    /**
     * True from the moment a request is sent until its answer arrives, so scroll events during a
     * request start no second one.
     */
    private boolean mLoading = false;
    /**
     * Cleared once a page comes back empty or short; after that no request is made until the view
     * is recreated.
     */
    private boolean mHasMorePages = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_social_stream, container, false);
        mPostList = (RecyclerView) rootView.findViewById(R.id.social_stream_list);
        mProgressBar = rootView.findViewById(R.id.progress_bar);
        mEmptyView = rootView.findViewById(R.id.social_stream_empty);

        mLayoutManager = new LinearLayoutManager(getContext());
        mPostList.setLayoutManager(mLayoutManager);
        mPostList.setAdapter(mAdapter);
        mPostList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Also called after a layout that changes what is visible, so a short first page
                // that fits on screen asks for the next one too.
                if (mAdapter.getItemCount() > 0
                        && mLayoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    // loadNextPage itself drops the call while a request is running or no pages
                    // remain.
                    loadNextPage();
                }
            }
        });

        rootView.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickImageDialog.build(new PickSetup()).show(getActivity());
            }
        });

        // A recreated view starts the wall again from its first page.
        mAdapter.mPosts.clear();
        mLastPage = 0;
        mHasMorePages = true;
        mLoading = false;
        loadNextPage();

        return rootView;
    }

    private void loadNextPage() {
        if (mLoading || !mHasMorePages) {
            return;
        }
        mLoading = true;
        // mLastPage moves to this page only on success, so after an error the same page number is
        // asked for again.
        final int page = mLastPage + 1;
        ViOroNetworkManager.getInstance(getContext()).getInstagramPosts(getString(R.string.social_stream_feed_name), page,
                new ResultCallback<JuicerIoResult.JuicerPosts>() {
                    @Override
                    public void onSuccess(JuicerIoResult.JuicerPosts result) {
                        // The answer can arrive after the fragment has left its activity or its
                        // view was destroyed (onDestroyView nulls mPostList); then nothing is
                        // touched.
                        if (!isAdded() || mPostList == null) {
                            return;
                        }
                        // A null result or a null post list counts as an empty page, which also
                        // ends paging.
                        List<JuicerIoPost> posts = result == null || result.getPosts() == null
                                ? new ArrayList<JuicerIoPost>() : result.getPosts();
                        for (JuicerIoPost post : posts) {
                            post.spanMessage();
                        }
                        // With a limit of 20, a full page of 20 keeps paging on and a page of 7 or
                        // 0 ends it. An empty page short-circuits before getLimitValue, so a null
                        // result never reaches that call.
                        mLastPage = page;
                        // A page shorter than the page size is the last one.
                        mHasMorePages = posts.size() > 0 && posts.size() >= result.getLimitValue();
                        mLoading = false;
                        // New posts go after the existing ones, and only the inserted range is
                        // announced, so rows already shown stay in place.
                        int start = mAdapter.mPosts.size();
                        mAdapter.mPosts.addAll(posts);
                        mAdapter.notifyItemRangeInserted(start, posts.size());
                        onPageDone();
                    }

                    @Override
                    public void onError(int errorCode) {
                        if (!isAdded() || mPostList == null) {
                            return;
                        }
                        // The page is asked for again at the next scroll to the end.
                        mLoading = false;
                        onPageDone();
                    }
                });
    }

    /**
     * Runs after every answer, success or error: the progress bar is hidden, and the empty view
     * shows only while no post has loaded.
     */
    private void onPageDone() {
        mProgressBar.setVisibility(View.GONE);
        mEmptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Signals to the network callbacks that the views are gone.
        mPostList = null;
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.social_stream_title);
    }

    private static class PostAdapter extends RecyclerView.Adapter<PostViewHolder> {
        final List<JuicerIoPost> mPosts = new ArrayList<>();

        @Override
        public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PostViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_social_stream, parent, false));
        }

        @Override
        public void onBindViewHolder(PostViewHolder holder, int position) {
            JuicerIoPost post = mPosts.get(position);
            holder.mPosterName.setText(post.getPosterName());
            holder.mMessage.setText(post.getSpannedMessage());
            // A post without an image URL clears the image instead of leaving a recycled row's
            // picture.
            holder.mImage.setImageURI(post.getImageUrl() == null ? null : Uri.parse(post.getImageUrl()));
        }

        @Override
        public int getItemCount() {
            return mPosts.size();
        }
    }

    private static class PostViewHolder extends RecyclerView.ViewHolder {
        final TextView mPosterName;
        final TextView mMessage;
        final SimpleDraweeView mImage;

        PostViewHolder(View itemView) {
            super(itemView);
            mPosterName = (TextView) itemView.findViewById(R.id.poster_name);
            mMessage = (TextView) itemView.findViewById(R.id.post_message);
            mImage = (SimpleDraweeView) itemView.findViewById(R.id.post_image);
        }
    }
}
