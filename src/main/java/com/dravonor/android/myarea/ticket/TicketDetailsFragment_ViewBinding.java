/*
 * Connects the fragment's four view fields to the views with matching ids in the layout passed in,
 * and sets them back to null on unbind. The fragment gets this through ButterKnife.bind in
 * onCreateView and calls unbind in onDestroyView.
 */
package com.dravonor.android.myarea.ticket;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonor.android.R;

import me.relex.circleindicator.CircleIndicator;

public class TicketDetailsFragment_ViewBinding<T extends TicketDetailsFragment> implements Unbinder {
    protected T target;

    public TicketDetailsFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mTicketViewPager = Utils.findRequiredViewAsType(source, R.id.ticket_view_pager, "field 'mTicketViewPager'", ViewPager.class);
        target.mTicketIndicator = Utils.findRequiredViewAsType(source, R.id.ticket_indicator, "field 'mTicketIndicator'", CircleIndicator.class);
        target.mContentLayout = Utils.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
        target.mEmptyLayout = Utils.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Clearing target at the end means a second unbind throws here, so each binding can be
        // unbound only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTicketViewPager = null;
        target.mTicketIndicator = null;
        target.mContentLayout = null;
        target.mEmptyLayout = null;

        this.target = null;
    }
}
