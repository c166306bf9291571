/*
 * Shows a list of key-value items as text rows, each row showing only the item's value. Each
 * holder is built with a click wrapper around this adapter, so a tap on a row comes back to
 * onItemClick here and is passed on to the ItemClickListener given to the constructor. The list is
 * held by reference, so the caller's later changes to it show up only after the adapter is
 * notified.
 */
package com.dravonor.android.views;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.tallevio.recyclerview.utils.ClickableViewHolderV2;
import com.dravonor.android.R;

import java.util.List;

class ListDialogV2Adapter extends RecyclerView.Adapter<ListDialogV2Adapter.ViewHolder>
        implements ClickableViewHolderV2.SimpleClickViewHolderInterface<ListDialogActivityV2.ListDialogKeyValue> {

    private List<ListDialogActivityV2.ListDialogKeyValue> mData;

    private ItemClickListener mClickListener;

    interface ItemClickListener {
        void onItemClick(ListDialogActivityV2.ListDialogKeyValue item);
    }

    // data is passed into the constructor
    public ListDialogV2Adapter(List<ListDialogActivityV2.ListDialogKeyValue> data, ItemClickListener clickListener) {
        this.mData = data;
        this.mClickListener = clickListener;
    }


    @Override
    public ListDialogV2Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are resolved against it.
        View view = inflater.inflate(R.layout.adapter_list_dialog, parent, false);
        return new ViewHolder(view, new ClickableViewHolderV2.SimpleClickListener<>(this));
    }

    @Override
    public void onBindViewHolder(ListDialogV2Adapter.ViewHolder holder, int position) {
        ListDialogActivityV2.ListDialogKeyValue item = mData.get(position);
        // The holder receives the item for click reporting, and its text is then set from the
        // item's value.
        holder.bind(item);
        holder.mTextView.setText(item.getValue());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onItemClick(ListDialogActivityV2.ListDialogKeyValue item) {
        // The listener is called with no null check, so the constructor must be given a non-null
        // listener or every tap throws.
        mClickListener.onItemClick(item);
    }

    // stores and recycles views as they are scrolled off screen
    static class ViewHolder extends ClickableViewHolderV2<ListDialogActivityV2.ListDialogKeyValue> {

        FontTextView mTextView;

        public ViewHolder(View view, ClickableViewHolderV2.ClickViewHolderInterface<ListDialogActivityV2.ListDialogKeyValue> clickViewHolderInterface) {
            super(view, clickViewHolderInterface);
            // Looks up mTextView in the row view; the binding throws if the row layout has no
            // text_view.
            ButterKnife.bind(this, view);
        }
    }
}
