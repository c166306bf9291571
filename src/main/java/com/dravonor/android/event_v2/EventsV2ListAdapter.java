/*
 * Backs a RecyclerView of events. It keeps the source list and a filtered list that holds the rows
 * actually shown. setEventList and resetFilters run doFilter, which rebuilds the filtered list
 * from the search text, fair code, category, day and hall criteria, reports whether anything
 * matched, and refreshes the view. The criteria setters only store values, so doFilter must be
 * called afterwards to apply them. Row clicks reach onItemClick and go on to the
 * EventClickListener. Row ids come from each event's code.
 */
package com.dravonor.android.event_v2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tallevio.recyclerview.utils.ClickableViewHolderV2;
import com.dravonor.android.R;
import com.dravonor.android.database.DatabaseManager;
import com.dravonor.android.database.bean.Event;
import com.dravonor.android.database.bean.Fair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class EventsV2ListAdapter extends RecyclerView.Adapter<EventsV2ListAdapter.ViewHolder>
        implements ClickableViewHolderV2.SimpleClickViewHolderInterface<Event> {

    public interface EventClickListener {
        void onEventClick(Event event);
    }

    public interface FilterResultListener {
        void onNothingFound();
        void onSomethingFound();
    }


    private EventClickListener mClickListener;
    private FilterResultListener mFilterResultListener;
    /**
     * Holds the list passed to setEventList itself, not a copy, and may be null; doFilter then
     * yields no rows.
     */
    private List<Event> mEventList;
    /**
     * Every position-based method reads this list, never mEventList.
     */
    private List<Event> mFilteredEventList;

    private final SimpleDateFormat mDateTimeFormat;
    private final SimpleDateFormat mDateYearTimeFormat;
    private final SimpleDateFormat mHourFormat;
    private final SimpleDateFormat mDayFilterFormat;

    public EventsV2ListAdapter(Context context, EventClickListener clickListener, FilterResultListener resultListener) {
        // Set here because RecyclerView rejects this change once the adapter has observers;
        // getItemId must then give each event a distinct id.
        setHasStableIds(true);
        mEventList = new ArrayList<>();
        mFilteredEventList = new ArrayList<>();
        mClickListener = clickListener;
        mFilterResultListener = resultListener;

        // No Locale is passed, so weekday and month names follow the device default; the time part
        // comes from the time_format string resource.
        mDateTimeFormat = new SimpleDateFormat("EEEE dd MMMM - " + context.getResources().getString(R.string.time_format));
        mDateYearTimeFormat = new SimpleDateFormat("EEEE dd MMMM yyyy - " + context.getResources().getString(R.string.time_format));
        mHourFormat = new SimpleDateFormat(context.getResources().getString(R.string.time_format));
        mDayFilterFormat = new SimpleDateFormat("dd/MM/yyyy");
    }

    public void setEventList(List<Event> events) {
        mEventList = events;
        // Refilters with the criteria already set, which also notifies the view.
        doFilter();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder's click listener wraps this adapter, whose onItemClick forwards the clicked
        // event.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_events_v2_list, parent, false), new ClickableViewHolderV2.SimpleClickListener<>(this));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Event event = getItem(position);
        holder.bind(event);

        //DATE
        Date start = event.getDataInizio();
        // A missing start or end date leaves its calendar at the current time; such an event shows
        // its start alone, or no date when the start is missing.
        Date end = event.getDataFine();

        Calendar startCal = GregorianCalendar.getInstance();
        if (start != null) {
            startCal.setTime(start);
        }

        Calendar endCal = GregorianCalendar.getInstance();
        if (end != null) {
            endCal.setTime(end);
        }

        Calendar now = GregorianCalendar.getInstance();

        // With one date missing only the start is shown, with the year added when it is not the
        // current year; with no start the text is cleared.
        if (start == null || end == null) {
            holder.mEventDate.setText(start == null ? "" : (now.get(Calendar.YEAR) != startCal.get(Calendar.YEAR) ? mDateYearTimeFormat : mDateTimeFormat).format(start));
        } else if (endCal.get(Calendar.DAY_OF_YEAR) != startCal.get(Calendar.DAY_OF_YEAR)
                || endCal.get(Calendar.YEAR) != startCal.get(Calendar.YEAR)) {

            // Across years both ends carry the year, e.g. 30 Dec 2023 to 2 Jan 2024.
            if (endCal.get(Calendar.YEAR) != startCal.get(Calendar.YEAR)) {
                holder.mEventDate.setText(mDateYearTimeFormat.format(start) + " - " + mDateYearTimeFormat.format(end));

            } else {

                // Same year, but not the current one: only the start shows the year, e.g. 2 Mar to
                // 4 Mar of last year.
                if (now.get(Calendar.YEAR) != startCal.get(Calendar.YEAR)) {
                    holder.mEventDate.setText(mDateYearTimeFormat.format(start) + " - " + mDateTimeFormat.format(end));
                } else {
                    holder.mEventDate.setText(mDateTimeFormat.format(start) + " - " + mDateTimeFormat.format(end));
                }

            }

        } else {

            // Same day: the full start is followed by " / " and only the end time.
            if (now.get(Calendar.YEAR) != startCal.get(Calendar.YEAR)) {
                holder.mEventDate.setText(mDateYearTimeFormat.format(start) + " / " + mHourFormat.format(end));

            } else {
                holder.mEventDate.setText(mDateTimeFormat.format(start) + " / " + mHourFormat.format(end));
            }
        }


        holder.mEventTitle.setText(event.getTitolo());
        holder.mEventPlace.setText(event.getLuogo());

        // The tag is shown only when the section_events_v2 resource is true.
        if(holder.getContext().getResources().getBoolean(R.bool.section_events_v2)) {
            holder.mEventTag.setVisibility(View.VISIBLE);
            // An event without a category tag shows an empty tag; Locale.US keeps uppercasing
            // independent of the device language.
            holder.mEventTag.setText(event.getCategoriaTag() == null ? "" : event.getCategoriaTag().toUpperCase(Locale.US));
        } else {
            holder.mEventTag.setVisibility(View.GONE);
        }

        // When either flag is false the logo's visibility is left unchanged here, so it keeps the
        // layout's value.
        if (holder.getContext().getResources().getBoolean(R.bool.section_events_v2)
                && holder.getContext().getResources().getBoolean(R.bool.has_events_from_multifair)) {
            Fair fair = DatabaseManager.getInstance(holder.getContext()).getFair(event.getSigla());

            // When no fair is found the logo is hidden, so a recycled row keeps no previous logo.
            if (fair != null) {
                holder.mEventShowLogo.setVisibility(View.VISIBLE);
                // The drawable is resolved by the fair's icon name in the fixed package passed
                // here.
                holder.mEventShowLogo.setImageResource(
                        holder.getContext().getResources().getIdentifier(
                                fair.getIconRes(), "drawable", "it.vicenzafiera.hitshow"));
            } else {
                holder.mEventShowLogo.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public int getItemCount() {
        // Counts only the rows that passed the last doFilter.
        return mFilteredEventList.size();
    }

    @Override
    public long getItemId(int position) {
        // The event code is widened to long and serves as the stable id.
        return getItem(position).getCodiceEvento();
    }

    private Event getItem(int position) {
        return mFilteredEventList.get(position);
    }

    @Override
    public void onItemClick(Event item) {
        mClickListener.onEventClick(item);
    }


    //FILTER

    public void doFilter() {

        // Cleared first so that a null or empty source leaves zero rows, and the listener then
        // gets onNothingFound.
        mFilteredEventList.clear();

        if (mEventList == null || mEventList.size() == 0) {
            //nothing to filter
        } else {

            //TIME FILTER
            Calendar from = null;
            Calendar to = null;

            // The window runs from the selected date to exactly one day later, keeping its time of
            // day; e.g. 10/03 00:00 gives 10/03 00:00 to 11/03 00:00, both ends included.
            if (mSelectedDate != null) {
                from = GregorianCalendar.getInstance();
                from.setTime(mSelectedDate);
                to = GregorianCalendar.getInstance();
                to.setTime(mSelectedDate);
                to.add(Calendar.DAY_OF_YEAR, 1);
            }

            for (Event event : mEventList) {

                //SEARCH TEXT
                if (!TextUtils.isEmpty(mSearchText) && event.getTitolo()!= null) {
                    if (!event.getTitolo().toUpperCase(Locale.US).contains(mSearchText.toUpperCase(Locale.US))) {
                        continue;
                    }
                }

                //FAIR
                if (mSelectedFair != null && mSelectedFair.equals(event.getSigla()) == false) {
                        continue;
                }

                //CATEGORY
                if (mSelectedCategory != null && event.getCategoriaTag() != null) {
                    if (!event.getCategoriaTag().toUpperCase(Locale.US).replace(" ", "").contains(mSelectedCategory.toUpperCase(Locale.US).replace(" ", ""))) {
                        continue;
                    }
                }

                //DATE
                if (from != null && event.getDataInizio() != null) {

                    Calendar c1 = GregorianCalendar.getInstance();
                    c1.setTime(event.getDataInizio());

                    if (c1.before(from) || c1.after(to)) {
                        continue;
                    }
                }

                //HALL
                if (mSelectedHall != null && mSelectedHall.equals(event.getLuogo()) == false) {
                    continue;
                }

                //filter is passed
                mFilteredEventList.add(event);
            }

        }

        // The listener is optional and is called after every filter run, including one over an
        // empty source.
        if(mFilterResultListener != null){

            if(mFilteredEventList.size() == 0){
                mFilterResultListener.onNothingFound();
            } else {
                mFilterResultListener.onSomethingFound();
            }
        }

        // The whole list is refreshed, because any number of rows may have changed.
        notifyDataSetChanged();
    }

    /**
     * Clears every criterion and refilters, so all events in the source list are shown.
     */
    public void resetFilters() {
        mSearchText = null;
        mSelectedFair = null;
        mSelectedCategory = null;
        mSelectedDate = null;
        mSelectedHall = null;

        doFilter();
    }


    /**
     * A null criterion does not filter; for the search text an empty string does not filter
     * either.
     */
    private String mSearchText = null;
    private String mSelectedFair = null;
    private String mSelectedCategory = null;
    private Date mSelectedDate = null;
    private String mSelectedHall = null;

    /**
     * Setters store the value only; nothing changes on screen until doFilter runs.
     */
    public void setSearchText(String text) {
        mSearchText = text;
    }

    public void setSelectedFair(String fair) {
        mSelectedFair = fair;
    }

    public void setSelectedCategory(String category) {
        mSelectedCategory = category;
    }

    public void setSelectedDate(Date date) {
        mSelectedDate = date;
    }

    public void setSelectedHall(String hall) {
        mSelectedHall = hall;
    }


    /**
     * The view fields are package-private so that EventsV2ListAdapter$ViewHolder_ViewBinding can
     * assign them.
     */
    public static class ViewHolder extends ClickableViewHolderV2<Event> {

        ImageView mEventShowLogo;

        TextView mEventTag;

        TextView mEventTitle;

        TextView mEventDate;

        TextView mEventPlace;


        public ViewHolder(View itemView, ClickViewHolderInterface<Event> viewHolderInterface) {
            super(itemView, viewHolderInterface);
            // Fills the five view fields from the row view; it must run before onBindViewHolder
            // uses them.
            ButterKnife.bind(this, itemView);
        }
    }

}
