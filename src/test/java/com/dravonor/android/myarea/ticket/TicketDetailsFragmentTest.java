package com.dravonor.android.myarea.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.StubServerRule;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Ticket;
import com.dravonor.android.myarea.MyAreaTestAccess;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import de.greenrobot.event.EventBus;

/** Job 14: each ticket shows its own form: a QR code, a barcode with its number, or the PDF button. */
@RunWith(RobolectricTestRunner.class)
public class TicketDetailsFragmentTest {

    @Rule
    public StubServerRule rule = new StubServerRule();

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        MyAreaTestAccess.forgetSingletons();
    }

    @After
    public void tearDown() {
        MyAreaTestAccess.close(controller);
    }

    @Test
    public void eachTicketShowsItsOwnFormAndAnEmptyPdfAddressDisablesTheButton() throws Exception {
        MyAreaTestAccess.login("mario.rossi@example.com", "secret1");
        controller = MyAreaTestAccess.openMyArea();
        final MainActivity main = controller.get();
        final ViewPager summary = (ViewPager) main.findViewById(R.id.ticket_view_pager);
        StubServerRule.idleUntil(() -> summary.getAdapter().getCount() == 3);

        // the barcode ticket of My Area opens the details on that ticket
        summary.setCurrentItem(1, false);
        StubServerRule.idleUntil(() -> pageAt(summary, 1) != null);
        ImageView icon = (ImageView) pageAt(summary, 1).findViewById(R.id.ticket_type_icon);
        assertEquals(R.drawable.ic_ticket_type_barcode, shadowOf(icon.getDrawable()).getCreatedFromResId());
        pageAt(summary, 1).findViewById(R.id.main_layout).performClick();
        StubServerRule.idleUntil(() -> MyAreaTestAccess.top(main) instanceof TicketDetailsFragment);
        final Object first = MyAreaTestAccess.top(main);
        final ViewPager pager = (ViewPager) main.findViewById(R.id.ticket_view_pager);
        assertEquals(1, pager.getCurrentItem());
        StubServerRule.idleUntil(() -> pageAt(pager, 0) != null && pageAt(pager, 1) != null && pageAt(pager, 2) != null
                && ((ImageView) pageAt(pager, 1).findViewById(R.id.barcode)).getDrawable() != null);

        View qr = pageAt(pager, 0);
        assertTrue(qr.findViewById(R.id.qrcode).isShown());
        assertNotNull(((ImageView) qr.findViewById(R.id.qrcode)).getDrawable());
        assertFalse(qr.findViewById(R.id.barcode).isShown());
        assertFalse(qr.findViewById(R.id.pdf_layout).isShown());

        View barcode = pageAt(pager, 1);
        assertTrue(barcode.findViewById(R.id.barcode).isShown());
        assertEquals("80271600000014", ((TextView) barcode.findViewById(R.id.code_text)).getText().toString());
        assertFalse(barcode.findViewById(R.id.qrcode).isShown());

        View pdf = pageAt(pager, 2);
        assertTrue(pdf.findViewById(R.id.button_download_pdf).isShown());
        assertTrue(pdf.findViewById(R.id.button_download_pdf).isEnabled());
        assertFalse(pdf.findViewById(R.id.code_layout).isShown());

        // a PDF ticket stored without its address: the button is disabled
        List<Ticket> tickets = DatabaseManager.getInstance(main).getAllMyTickets();
        for (Ticket ticket : tickets) {
            if ("pdf".equals(ticket.getTipo())) {
                ticket.setValore("");
            }
        }
        DatabaseManager.getInstance(main).addTicket(tickets);
        EventBus.getDefault().post(new MainActivity.EventTransactToTicketDetailsFragment());
        StubServerRule.idleUntil(() -> MyAreaTestAccess.top(main) instanceof TicketDetailsFragment && MyAreaTestAccess.top(main) != first);
        final ViewPager again = (ViewPager) MyAreaTestAccess.top(main).getView().findViewById(R.id.ticket_view_pager);
        again.setCurrentItem(2, false);
        StubServerRule.idleUntil(() -> pageAt(again, 2) != null);
        assertFalse(pageAt(again, 2).findViewById(R.id.button_download_pdf).isEnabled());
    }

    /** The pager's page at this position, once laid out: the current page is at the pager's scroll. */
    private static View pageAt(ViewPager pager, int position) {
        for (int i = 0; pager.getWidth() > 0 && i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() - pager.getScrollX() == (position - pager.getCurrentItem()) * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }
}
