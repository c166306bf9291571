/*
 * Generic form of ClickableViewHolder that reports the bound item of type T instead of a position.
 * Clicks and long clicks on itemView go to the listener with whatever bind last stored.
 * SimpleClickListener wraps a click-only callback and returns false for long clicks.
 */
package com.tallevio.recyclerview.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Click behaviour for a {@link RecyclerView.ViewHolder}, reporting the bound data to a listener
 * <p>
 *
 * Note: implementations needs to call bind(data) method
 */
public class ClickableViewHolderV2<T> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    protected ClickViewHolderInterface<T> mListener;

    /**
     * Null until bind runs, so an early click passes null to the listener.
     */
    protected T mData;

    public interface ClickViewHolderInterface<T> {
        void onItemClick(T data);
        boolean onItemLongClick(T data);
    }

    public interface SimpleClickViewHolderInterface<T> {
        void onItemClick(T data);
    }

    public static class SimpleClickListener<T> implements ClickViewHolderInterface<T> {
        private SimpleClickViewHolderInterface<T> mListener;

        public SimpleClickListener(SimpleClickViewHolderInterface<T> listener) {
            this.mListener = listener;
        }

        @Override
        public void onItemClick(T data) {
            mListener.onItemClick(data);
        }

        @Override
        public boolean onItemLongClick(T data) {
            return false;
        }
    }


    public ClickableViewHolderV2(View itemView, ClickViewHolderInterface<T> listener) {
        super(itemView);
        mListener = listener;

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void bind(T data){
        // Rebinding on each reuse keeps the reported item in step with what the recycled view
        // shows.
        mData = data;
    }

    @Override
    public void onClick(View v) {
        // A null listener makes clicks no-ops and leaves long clicks unconsumed.
        if (mListener != null){
            mListener.onItemClick(mData);
        }
    }

    public Context getContext() {
        return itemView.getContext();
    }

    @Override
    public boolean onLongClick(View view) {
        if (mListener != null){
            // True marks the long press as consumed; the listener decides this for each item.
            return mListener.onItemLongClick(mData);
        }
        return false;
    }
}
