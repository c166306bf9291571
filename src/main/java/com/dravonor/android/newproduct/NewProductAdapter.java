/*
 * Binds a list of NewProducts rows into RecyclerView cells that show a title, a subtitle, a
 * description and a row of attachment views. The list is replaced as a whole through
 * setNewProductList and read by position in onBindViewHolder and getItemCount. Each product's
 * pdfUrl is split on commas into one NewProductAttachmentView per URL. A tap on any of those views
 * reaches this adapter, which forwards the URL to the ClickListener given at construction.
 */
package com.dravonor.android.newproduct;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravonor.android.R;
import com.dravonor.android.database.bean.NewProducts;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to connect the new products to
 * the RecyclerView that uses the ViewHolder.
 */
public class NewProductAdapter extends RecyclerView.Adapter<NewProductAdapter.ViewHolder>
        implements NewProductAttachmentView.ClickListener {

    /**
     * May be null, in which case onAttachmentClicked drops clicks instead of forwarding them.
     */
    private ClickListener mClickListener;

    public interface ClickListener {
        void onAttachmentClicked(String url);
    }

    public NewProductAdapter(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Starts empty so getItemCount returns 0 before any data arrives.
     */
    private List<NewProducts> lstProd = new ArrayList<>();


    /**
     * Only swaps the reference, so the caller must call notifyDataSetChanged afterwards for the
     * RecyclerView to redraw, as NewProductListFragment does.
     */
    public void setNewProductList(List<NewProducts> lstProd) {
        this.lstProd = lstProd;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_cell_new, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.getTxtTitle().setText(lstProd.get(i).getTitle());
        viewHolder.getTxtSubtitle().setText(lstProd.get(i).getSubtitle());
        viewHolder.getTxtDescription().setText(lstProd.get(i).getDescription());

        // urls stays null, and the attachment row is hidden, unless pdfUrl splits into a non-empty
        // first entry. For example, "a.pdf,b.pdf" gives two views, "a.pdf," gives one because
        // split drops trailing empty strings, and ",b.pdf" gives none because its first entry is
        // empty.
        String[] urls = null;
        if(!TextUtils.isEmpty(lstProd.get(i).getPdfUrl())) {
            String[] aux = lstProd.get(i).getPdfUrl().split(",");
            if(aux.length != 0 && !TextUtils.isEmpty(aux[0])) {
                urls = aux;
            }
        }

        if(urls == null) {
            viewHolder.getAttachmentsList().setVisibility(View.GONE);
        } else {
            // Add a view for each attachment in the layout
            viewHolder.getAttachmentsList().setVisibility(View.VISIBLE);
            // Holders are recycled, so views added for an earlier row must be cleared here or
            // attachments would pile up.
            viewHolder.getAttachmentsList().removeAllViews();
            for(String url : urls) {
                NewProductAttachmentView view = new NewProductAttachmentView(viewHolder.getAttachmentsList().getContext());
                view.bind(url);
                // The adapter listens itself and relays each tapped URL through
                // onAttachmentClicked below.
                view.setClickListener(this);
                viewHolder.getAttachmentsList().addView(view);
            }
        }
    }

    @Override
    public int getItemCount() {
        return lstProd.size();
    }

    @Override
    public void onAttachmentClicked(String url) {
        if(mClickListener != null) {
            mClickListener.onAttachmentClicked(url);
        }
    }

    /**
     * ViewHolder class that represents each row of new product in the RecyclerView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtTitle;
        private final TextView txtSubtitle;
        private final TextView txtDescription;
        private final LinearLayout attachmentsList;


        /**
         * Looks up the four child views once so that binding a row does not repeat findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            txtSubtitle = (TextView) itemView.findViewById(R.id.txt_subtitle);
            txtDescription = (TextView) itemView.findViewById(R.id.txt_description);
            attachmentsList = (LinearLayout) itemView.findViewById(R.id.attachments_list);

        }

        public TextView getTxtTitle() {
            return txtTitle;
        }

        public TextView getTxtSubtitle() {
            return txtSubtitle;
        }

        public TextView getTxtDescription() {
            return txtDescription;
        }

        public LinearLayout getAttachmentsList() {
            return attachmentsList;
        }
    }
}
