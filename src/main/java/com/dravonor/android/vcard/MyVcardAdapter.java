/*
 * Shows the user's vcards in a RecyclerView, one row per card with coloured initials, company,
 * name, email and phone. The fragment feeds in new lists through swapItems, which diffs them
 * against the current list by card id. Taps on a row's email, phone or cancel view go back to the
 * VCardActionListener passed in at construction.
 */
package com.dravonor.android.vcard;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dravonor.android.R;
import com.dravonor.android.database.bean.VCard;
import com.dravonor.android.utils.TextUtils;
import com.dravonor.android.views.ColorHashCode;
import com.dravonor.android.views.TintedBitmapDrawable;

import java.util.ArrayList;
import java.util.List;

public class MyVcardAdapter extends RecyclerView.Adapter<MyVcardAdapter.VcardVH> {

    private List<VCard> mVCardList = new ArrayList<>();

    private VCardActionListener mListener;

    public MyVcardAdapter(VCardActionListener listener) {
        this.mListener = listener;
    }

    /**
     * The diff must run before clear(), because the callback holds mVCardList itself rather than a
     * copy; clearing first would diff against an empty list. Updates are dispatched only once the
     * list holds the new items, so rebinding reads current data.
     */
    public void swapItems(List<VCard> items){
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new VCardDiffCallback(mVCardList, items));

        mVCardList.clear();
        mVCardList.addAll(items);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public MyVcardAdapter.VcardVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vcard, parent, false);
        return new VcardVH(view);
    }

    @Override
    public void onBindViewHolder(MyVcardAdapter.VcardVH holder, int position) {
        final VCard card = mVCardList.get(position);
        holder.mInitials.setText(TextUtils.getInitials(card.getFullName()));
        holder.mInitialsBackground.setImageDrawable(
                new TintedBitmapDrawable(
                        holder.getContext().getResources(),
                        R.drawable.vcardadapter_initials_background,
                        ColorHashCode.getAsColor(card.getFullName())));
        holder.mCompany.setText(card.getCompany());
        holder.mName.setText(card.getFullName());
        // Visibility is set on both branches because holders are recycled; a row that hid its
        // email for one card must show it again for the next.
        if(android.text.TextUtils.isEmpty(card.getEmail())){
            holder.mEmail.setVisibility(View.GONE);
        }else {
            holder.mEmail.setVisibility(View.VISIBLE);
            holder.mEmail.setText(card.getEmail());
        }
        if(android.text.TextUtils.isEmpty(card.getPhone())){
            holder.mPhone.setVisibility(View.GONE);
        }else {
            holder.mPhone.setVisibility(View.VISIBLE);
            holder.mPhone.setText(card.getPhone());
        }

        // Listeners are set on every bind so each one captures the card now shown, not a card a
        // recycled holder displayed earlier.
        holder.mEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onContactEmail(card.getEmail());
            }
        });

        holder.mPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onContactPhone(card.getPhone());
            }
        });

        holder.mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDelete(card);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVCardList.size();
    }

    /**
     * Holds one row's views. ButterKnife.bind in the constructor fills the fields through the
     * matching view binding class.
     */
    static class VcardVH extends RecyclerView.ViewHolder{

        public VcardVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        ImageView mInitialsBackground;

        TextView mInitials;

        TextView mCompany;

        TextView mName;

        TextView mEmail;

        TextView mPhone;

        View mCancelButton;

        public Context getContext(){
            return itemView.getContext();
        }
    }

    static class VCardDiffCallback extends DiffUtil.Callback {
        private List<VCard> mOldList;
        private List<VCard> mNewList;
        public VCardDiffCallback(List<VCard> oldList, List<VCard> newList) {
            this.mOldList = oldList;
            this.mNewList = newList;
        }

        @Override
        public int getOldListSize() {
            return mOldList.size();
        }

        @Override
        public int getNewListSize() {
            return mNewList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Cards count as the same item when their ids match, so the ids assigned before saving
            // decide which rows move and which are replaced.
            return mOldList.get(oldItemPosition).getId() == mNewList.get(newItemPosition).getId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Matched ids are always treated as unchanged, so a card whose fields change while
            // keeping its id gets no change notification.
            return true;
        }
    }

    /**
     * Implemented by the fragment; each row's email, phone and cancel taps end here.
     */
    public interface VCardActionListener{
        void onDelete(VCard vCard);
        void onContactEmail(String email);
        void onContactPhone(String phone);
    }
}
