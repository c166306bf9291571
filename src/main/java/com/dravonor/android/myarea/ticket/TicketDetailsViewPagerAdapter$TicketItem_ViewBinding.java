/*
 * Connects the eight view fields of one ticket page to the views with matching ids in the inflated
 * page layout, and sets them back to null on unbind. TicketItem sets this up through
 * ButterKnife.bind right after it inflates the page. After that it uses the fields to show the
 * holder's details and either the PDF button or the code views.
 */
package com.dravonor.android.myarea.ticket;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class TicketDetailsViewPagerAdapter$TicketItem_ViewBinding<T extends TicketDetailsViewPagerAdapter.TicketItem> implements Unbinder {
    protected T target;

    /**
     * Every id must be present in the layout, since each field is looked up as required, and the
     * typed lookups also expect the matching view class.
     */
    public TicketDetailsViewPagerAdapter$TicketItem_ViewBinding(T target, View source) {
        this.target = target;

        target.mCodeLayout = Utils.findRequiredView(source, R.id.code_layout, "field 'mCodeLayout'");
        target.mQrcode = Utils.findRequiredViewAsType(source, R.id.qrcode, "field 'mQrcode'", ImageView.class);
        target.mBarcode = Utils.findRequiredViewAsType(source, R.id.barcode, "field 'mBarcode'", ImageView.class);
        target.mCodeText = Utils.findRequiredViewAsType(source, R.id.code_text, "field 'mCodeText'", TextView.class);
        target.mButtonDownloadPdf = Utils.findRequiredViewAsType(source, R.id.button_download_pdf, "field 'mButtonDownloadPdf'", Button.class);
        target.mPdfLayout = Utils.findRequiredViewAsType(source, R.id.pdf_layout, "field 'mPdfLayout'", LinearLayout.class);
        target.mHolderName = Utils.findRequiredViewAsType(source, R.id.holder_name, "field 'mHolderName'", TextView.class);
        target.mHolderCompany = Utils.findRequiredViewAsType(source, R.id.holder_company, "field 'mHolderCompany'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind on the same binding throws, because target is cleared below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mCodeLayout = null;
        target.mQrcode = null;
        target.mBarcode = null;
        target.mCodeText = null;
        target.mButtonDownloadPdf = null;
        target.mPdfLayout = null;
        target.mHolderName = null;
        target.mHolderCompany = null;

        this.target = null;
    }
}
