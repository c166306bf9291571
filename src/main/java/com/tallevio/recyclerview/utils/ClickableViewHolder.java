/*
 * Turns item-view clicks and long clicks into listener calls that carry the adapter position last
 * passed to bind. The holder registers itself on itemView in the constructor. SimpleClickListener
 * adapts a click-only interface and never consumes long clicks.
 */
package com.tallevio.recyclerview.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Click behaviour for a {@link RecyclerView.ViewHolder}, reporting the bound position to a listener
 * <p>
 *
 * Note: implementations needs to call bind(position) method
 */
@Deprecated
public class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    protected ClickViewHolderInterface mListener;

    /**
     * Stays 0 until bind is called, so a click before binding reports position 0.
     */
    protected int mPosition;

    public interface ClickViewHolderInterface {
        void onItemClick(int position);
        boolean onItemLongClick(int position);
    }

    public interface SimpleClickViewHolderInterface {
        void onItemClick(int position);
    }

    public static class SimpleClickListener implements ClickViewHolderInterface {
        private SimpleClickViewHolderInterface mListener;

        public SimpleClickListener(SimpleClickViewHolderInterface listener) {
            this.mListener = listener;
        }

        @Override
        public void onItemClick(int position) {
            mListener.onItemClick(position);
        }

        @Override
        public boolean onItemLongClick(int position) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }


    public ClickableViewHolder(View itemView, ClickViewHolderInterface listener) {
        super(itemView);
        mListener = listener;

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void bind(int position){
        // Must be called on every rebind; otherwise a recycled holder keeps reporting its previous
        // position.
        mPosition = position;
    }

    @Override
    public void onClick(View v) {
        // With a null listener, clicks are ignored and long clicks return false.
        if (mListener != null){
            mListener.onItemClick(mPosition);
        }
    }

    public Context getContext() {
        return itemView.getContext();
    }

    @Override
    public boolean onLongClick(View view) {
        if (mListener != null){
            // The listener's result tells the view whether it consumed the long press.
            return mListener.onItemLongClick(mPosition);
        }
        return false;
    }
}
