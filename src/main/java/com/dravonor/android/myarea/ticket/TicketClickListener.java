/*
 * Callback that passes a tapped ticket to whoever handles it.
 */
package com.dravonor.android.myarea.ticket;

import com.dravonor.android.database.bean.Ticket;

public interface TicketClickListener {
    void onTicketClick(Ticket ticket);
}
