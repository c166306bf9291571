/*
 * Recycler adapter for around-me rows that picks its row layout and styling from the type string.
 * setInfoList replaces the list and the type together and refreshes the rows. Each row shows name
 * and address, and PARK rows also get a colour and availability text chosen from campo1. A row
 * click reaches onItemClick through ClickableViewHolderV2's listener and is posted as
 * AroundMeListMapFragment.EventSelectAroundMeItem with the item's id.
 */
package com.dravonor.android.around_me.list;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallevio.recyclerview.utils.ClickableViewHolderV2;
import com.dravonor.android.R;
import com.dravonor.android.database.bean.AroundMeInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AroundMeListListAdapter extends RecyclerView.Adapter<AroundMeListListAdapter.ViewHolder>
        implements ClickableViewHolderV2.SimpleClickViewHolderInterface<AroundMeInfo> {

    String mType;
    /**
     * Starts empty so getItemCount returns 0 before setInfoList is called.
     */
    List<AroundMeInfo> mInfoList = new ArrayList<>();

    public void setInfoList(String type, List<AroundMeInfo> infoList) {
        // The list passed in is stored by reference, not copied.
        mInfoList = infoList;
        mType = type;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen by type: PARK uses the _0 row and every other type the _1 row.
        View view = LayoutInflater.from(parent.getContext()).inflate("PARK".equalsIgnoreCase(mType) ? R.layout.adapter_around_me_list_list_0 : R.layout.adapter_around_me_list_list_1, parent, false);

        return new ViewHolder(view, new ClickableViewHolderV2.SimpleClickListener<AroundMeInfo>(this));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AroundMeInfo aroundMeInfo = mInfoList.get(position);
        holder.bind(aroundMeInfo);
        holder.mNameTextview.setText(aroundMeInfo.getNome());
        holder.mAddressTextview.setText(aroundMeInfo.getCompleteAddress());

        // Only PARK rows touch left_color_view and availability_textview, the two views the holder
        // marks nullable, so the PARK row layout must provide both.
        if ("PARK".equalsIgnoreCase(mType)) {
            int drawableId, textId, textColor;
            // Example: campo1 "giallo" gives the yellow square, yellow text and yellow colour,
            // while "verde" and any unmatched value fall through to green. Matching is
            // case-sensitive.
            switch (aroundMeInfo.getCampo1()) {
                case "rosso":
                    drawableId = R.drawable.sh_square_rounded_availability_red;
                    textId = R.string.around_me_availability_red;
                    textColor = R.color.around_me_availablity_red;
                    break;
                case "giallo":
                    drawableId = R.drawable.sh_square_rounded_availability_yellow;
                    textId = R.string.around_me_availability_yellow;
                    textColor = R.color.around_me_availablity_yellow;
                    break;
                case "verde":
                default:
                    drawableId = R.drawable.sh_square_rounded_availability_green;
                    textId = R.string.around_me_availability_green;
                    textColor = R.color.around_me_availablity_green;
                    break;
            }
            holder.mLeftColorView.setBackgroundResource(drawableId);
            holder.mAvailabilityTextview.setText(textId);
            // getColor takes a colour resource id and resolves it against the row's resources.
            holder.mAvailabilityTextview.setTextColor(holder.getContext().getResources().getColor(textColor));
        }
    }

    @Override
    public int getItemCount() {
        return mInfoList.size();
    }

    @Override
    public void onItemClick(AroundMeInfo item) {
        // Only the item id travels in the event; AroundMeListFragment reacts to this event type by
        // switching to its map tab.
        EventBus.getDefault().post(new AroundMeListMapFragment.EventSelectAroundMeItem(item.getId()));
    }

    static class ViewHolder extends ClickableViewHolderV2<AroundMeInfo> {

        @Nullable
        @BindView(R.id.left_color_view)
        View mLeftColorView;
        @BindView(R.id.name_textview)
        TextView mNameTextview;
        @Nullable
        @BindView(R.id.availability_textview)
        TextView mAvailabilityTextview;
        @BindView(R.id.address_textview)
        TextView mAddressTextview;

        public ViewHolder(View itemView, ClickableViewHolderV2.ClickViewHolderInterface<AroundMeInfo> callback) {
            super(itemView, callback);
            ButterKnife.bind(this, itemView);
        }
    }
}
