package com.dravonor.android.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Basic implementation for all view holder
 */
public class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public static final String TAG = ClickableViewHolder.class.getSimpleName();

    public interface ClickViewHolderInterface {
        void onItemClick(int position);
    }

    //interface listener
    protected ClickViewHolderInterface mListener;

    //each viewholder knows his position
    protected int mPosition;

    /**
     * The holder registers itself as the item's click listener; the listener may be null, in which
     * case clicks are ignored.
     */
    public ClickableViewHolder(View itemView, ClickViewHolderInterface listener) {
        super(itemView);
        mListener = listener;
        itemView.setOnClickListener(this);
    }

    /**
     * Stores the position reported to the listener on click
     */
    public void bind(int position) {
        // Must be called on every rebind, otherwise clicks report the position of the previously
        // bound item.
        mPosition = position;
    }

    @Override
    public void onClick(View view) {
        if (mListener != null) {
            mListener.onItemClick(mPosition);
        }
    }

}
