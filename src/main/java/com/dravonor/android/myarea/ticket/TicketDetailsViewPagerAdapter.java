/*
 * A pager adapter that turns a list of tickets into pages, one ticket per page. Each page is built
 * by TicketItem, which inflates the page, fills in the holder name and company, and shows a PDF
 * button, a QR code, or a barcode with its text, depending on the ticket type. The adapter is the
 * listener given to each TicketItem and forwards taps to the listener from its constructor, so a
 * PDF tap goes from the item to the adapter to the fragment. setTicketList replaces the data, and
 * getItemPosition(int) turns a ticket id into a page index.
 */
package com.dravonor.android.myarea.ticket;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.tallevio.barcodegenerator.BarcodeGenerator;
import com.dravonor.android.R;
import com.dravonor.android.database.bean.Ticket;

import java.util.ArrayList;
import java.util.List;

public class TicketDetailsViewPagerAdapter extends PagerAdapter implements TicketClickListener {
    private TicketClickListener mClickListener;
    /**
     * Starts empty, so getCount is 0 and no page is built before setTicketList is called.
     */
    private List<Ticket> mTicketList = new ArrayList<>();

    public TicketDetailsViewPagerAdapter(TicketClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setTicketList(List<Ticket> ticketList) {
        // The given list is kept as it is and not copied; notifyDataSetChanged then tells the
        // pager and any registered observers to refresh.
        mTicketList = ticketList;
        notifyDataSetChanged();
    }

    private Ticket getItem(int position) {
        return mTicketList.get(position);
    }

    /**
     * A linear search by id, an overload taking an int; with ids 4, 9 and id 9 it returns 1, and
     * with no match or an empty list it returns 0.
     */
    public int getItemPosition(int ticketId) {
        for (int i = 0; i < mTicketList.size(); i++) {
            if (ticketId ==  mTicketList.get(i).getId()) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Ticket item = getItem(position);
        // Each call builds a new TicketItem, and its root view serves both as the page added to
        // the container and as the key object returned to the pager.
        ViewGroup layout = new TicketItem(container.getContext(), container, item, this).getContent();
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view itself, so removing it drops the page.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mTicketList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view as its key.
        return view == object;
    }

    @Override
    public void onTicketClick(Ticket ticket) {
        // Relays taps from TicketItem to the outer listener.
        mClickListener.onTicketClick(ticket);
    }

    public class TicketItem {
        View mCodeLayout;
        ImageView mQrcode;
        ImageView mBarcode;
        TextView mCodeText;
        Button mButtonDownloadPdf;
        LinearLayout mPdfLayout;
        TextView mHolderName;
        TextView mHolderCompany;

        private ViewGroup content;
        /**
         * Inside TicketItem this field, and not the adapter's field of the same name, is the one
         * used, and it holds the listener passed to the constructor.
         */
        private TicketClickListener mClickListener;

        public TicketItem(Context context, ViewGroup parent, final Ticket ticket, TicketClickListener clickListener) {
            content = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.adapter_ticket_details, parent, false);
            // Fills the view fields; they stay null until this runs.
            ButterKnife.bind(this, content);

            mClickListener = clickListener;

            mHolderName.setText(ticket.getHolderName());
            mHolderCompany.setText(ticket.getAzienda());

            // A null type, or one not matched below, leaves every section as the layout defines it
            // and fills in only the holder details.
            if (ticket.getTipo() != null) {
                switch (ticket.getTipo()) {
                    case "pdf":
                        mPdfLayout.setVisibility(View.VISIBLE);
                        mCodeLayout.setVisibility(View.GONE);
                        // The tap goes through the listener, not straight to a viewer, so the
                        // fragment decides how to open the PDF.
                        mButtonDownloadPdf.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mClickListener.onTicketClick(ticket);
                            }
                        });
                        // The button is disabled when there is no value, which matches
                        // onTicketClick ignoring an empty value.
                        if (TextUtils.isEmpty(ticket.getValore())) {
                            mButtonDownloadPdf.setEnabled(false);
                        } else {
                            mButtonDownloadPdf.setEnabled(true);
                        }
                        break;
                    case "qrcode":
                        mPdfLayout.setVisibility(View.GONE);
                        mCodeLayout.setVisibility(View.VISIBLE);
                        mCodeText.setVisibility(View.GONE);
                        mQrcode.setVisibility(View.VISIBLE);
                        mBarcode.setVisibility(View.GONE);
                        try {
                            // A fixed 1024 by 1024 bitmap; if encoding throws WriterException the
                            // error is printed and the image is left unset.
                            mQrcode.setImageBitmap(new BarcodeGenerator()
                                    .encodeAsBitmap(ticket.getValore(), BarcodeFormat.QR_CODE, 1024, 1024));
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "barcode":
                        mPdfLayout.setVisibility(View.GONE);
                        mCodeLayout.setVisibility(View.VISIBLE);
                        mCodeText.setVisibility(View.VISIBLE);
                        mQrcode.setVisibility(View.GONE);
                        mBarcode.setVisibility(View.VISIBLE);
                        // the barcode is generated once the view has been measured
                        mBarcode.getViewTreeObserver()
                                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        // Removed first, so the barcode is made only once and not
                                        // again on each later layout pass.
                                        mBarcode.getViewTreeObserver()
                                                .removeOnGlobalLayoutListener(this);
                                        try {
                                            // Uses the measured size of the view, which is known
                                            // only after layout, so the bitmap fills the view; a
                                            // WriterException leaves the image unset.
                                            mBarcode.setImageBitmap(new BarcodeGenerator()
                                                    .encodeAsBitmap(ticket.getValore(), BarcodeFormat.ITF,
                                                            mBarcode.getMeasuredWidth(), mBarcode.getMeasuredHeight()));
                                        } catch (WriterException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        // Set at once, without waiting for layout, so the value shows even if the
                        // barcode fails.
                        mCodeText.setText(ticket.getValore());
                        break;
                }
            }
        }

        public ViewGroup getContent() {
            return content;
        }
    }
}
