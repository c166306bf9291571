/*
 * Shows a list of tickets as pages in a ViewPager. Each page is a TicketItem that inflates the
 * summary layout, styles the holder line with three fonts and picks an icon by ticket type. Page
 * clicks go from the TicketItem's listener to the adapter's listener, which gets the clicked
 * Ticket. setTicketList swaps the whole list; since getItemPosition always returns POSITION_NONE,
 * every page is then rebuilt from the new list.
 */
package com.dravonor.android.myarea;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravonor.android.R;
import com.dravonor.android.database.bean.Ticket;
import com.dravonor.android.utils.UI;

import java.util.ArrayList;
import java.util.List;

public class TicketViewPagerAdapter extends PagerAdapter {

    private TicketClickListener mListener;

    private List<Ticket> mTicketList;

    public interface TicketClickListener {
        void onTicketClick(Ticket ticket);
    }

    public TicketViewPagerAdapter(TicketClickListener listener) {
        mListener = listener;
        mTicketList = new ArrayList<>();
    }

    /**
     * The list is kept by reference, not copied, so it feeds getCount and getItem directly.
     */
    public void setTicketList(List<Ticket> ticketList) {
        mTicketList = ticketList;

        notifyDataSetChanged();
    }

    private Ticket getItem(int position) {
        return mTicketList.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final Ticket ticket = getItem(position);
        // The inner listener forwards each page click to the listener given to the adapter's
        // constructor.
        TicketItem ticketItem = new TicketItem(container.getContext(), container, ticket, new TicketViewPagerAdapter.TicketClickListener() {
            @Override
            public void onTicketClick(Ticket ticket) {
                mListener.onTicketClick(ticket);
            }
        });

        ViewGroup content = ticketItem.getContent();
        container.addView(content);
        // The inflated content view is itself the page key, which lets isViewFromObject compare by
        // identity and lets destroyItem cast it back to a View.
        return content;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mTicketList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt on notifyDataSetChanged(), so a new list shows its own tickets.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public class TicketItem {

        @BindView(R.id.main_layout)
        View mMainLayout;

        @BindView(R.id.ticket_number)
        TextView mTicketNumber;

        @BindView(R.id.ticket_type_icon)
        ImageView mTicketTypeIcon;

        private TicketClickListener mListener;

        private ViewGroup content;

        public TicketItem(Context context, ViewGroup container, final Ticket ticket, TicketClickListener listener) {
            mListener = listener;
            // attachToRoot is false because instantiateItem adds the view to the container itself.
            content = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.adapter_ticket_summary, container, false);
            // Binding must come after inflation and before the fields are used below.
            ButterKnife.bind(this, content);

            //Set ticket number with a custom font
            List<String> prefixList = new ArrayList<>();
            // The three text tokens pair by index with the three font files: the first gets the
            // bold font and the other two the light font.
            prefixList.add(context.getString(R.string.ticket_title_your));
            prefixList.add(context.getString(R.string.ticket_title_ticket));
            prefixList.add(ticket.getHolderName());

            List<String> fileList = new ArrayList<>();
            fileList.add(context.getString(R.string.font_bold_file));
            fileList.add(context.getString(R.string.font_light_file));
            fileList.add(context.getString(R.string.font_light_file));

            mTicketNumber.setText(UI.fontifyTokens(context, prefixList, fileList), TextView.BufferType.SPANNABLE);

            // A null type, or one not listed below, keeps the icon set by the layout.
            if (ticket.getTipo() != null) {
                switch (ticket.getTipo()) {
                    case "qrcode":
                        mTicketTypeIcon.setImageResource(R.drawable.ic_ticket_type_qrcode);
                        break;
                    case "barcode":
                        mTicketTypeIcon.setImageResource(R.drawable.ic_ticket_type_barcode);
                        break;
                    case "pdf":
                        mTicketTypeIcon.setImageResource(R.drawable.ic_ticket_type_pdf);
                    default:
                        //Dont' set the image
                }
            }

            // The ticket captured here is the one passed to the constructor, so each page always
            // reports its own ticket.
            mMainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onTicketClick(ticket);
                }
            });
        }

        public ViewGroup getContent() {
            return content;
        }
    }
}
