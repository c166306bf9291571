/*
 * Connects the fragment's view fields and click handlers to the inflated layout, and undoes that
 * on unbind. The constructor looks up each view by id, stores it in the fragment's package-private
 * fields, and attaches listeners that call the fragment's filter and reset methods. unbind clears
 * those fields and listeners and may run only once.
 */
package com.dravonor.android.event_v2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.dravonor.android.R;

public class EventsV2Fragment_ViewBinding<T extends EventsV2Fragment> implements Unbinder {

    /**
     * Stays non-null until unbind; null means the bindings are already cleared.
     */
    protected T target;
    /**
     * The clicked views are kept so unbind can remove their listeners even after the target's
     * fields are cleared.
     */
    private View fairFilterClickedView;
    private View categoryFilterClickedView;
    private View dayFilterClickedView;
    private View hallFilterClickedView;
    private View resetAllFiltersClickedView;

    public EventsV2Fragment_ViewBinding(T target, View view) {
        this.target = target;

        // A missing id or a view of the wrong class throws, and the description string names the
        // field in that error.
        target.mEventsSearch = Utils.findRequiredViewAsType(view, R.id.events_search, "field 'mEventsSearch'", SearchView.class);
        target.mEventsList = Utils.findRequiredViewAsType(view, R.id.events_list, "field 'mEventsList'", RecyclerView.class);
        View fairFilterView = Utils.findRequiredView(view, R.id.fair_filter, "field 'mFairFilter' and method 'onFairFilterClicked'");
        target.mFairFilter = Utils.castView(fairFilterView, R.id.fair_filter, "field 'mFairFilter'", TextView.class);
        fairFilterClickedView = fairFilterView;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap opens only one
        // filter dialog.
        fairFilterView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {

                target.onFairFilterClicked();
            }
        });
        View categoryFilterView = Utils.findRequiredView(view, R.id.category_filter, "field 'mCategoryFilter' and method 'onCategoryFilterClicked'");
        target.mCategoryFilter = Utils.castView(categoryFilterView, R.id.category_filter, "field 'mCategoryFilter'", TextView.class);
        categoryFilterClickedView = categoryFilterView;
        categoryFilterView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {

                target.onCategoryFilterClicked();
            }
        });
        View dayFilterView = Utils.findRequiredView(view, R.id.day_filter, "field 'mDayFilter' and method 'onDayFilterClicked'");
        target.mDayFilter = Utils.castView(dayFilterView, R.id.day_filter, "field 'mDayFilter'", TextView.class);
        dayFilterClickedView = dayFilterView;
        dayFilterView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {

                target.onDayFilterClicked();
            }
        });
        View hallFilterView = Utils.findRequiredView(view, R.id.hall_filter, "field 'mHallFilter' and method 'onHallFilterClicked'");
        target.mHallFilter = Utils.castView(hallFilterView, R.id.hall_filter, "field 'mHallFilter'", TextView.class);
        hallFilterClickedView = hallFilterView;
        hallFilterView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {

                target.onHallFilterClicked();
            }
        });
        target.mSlidingLayout = Utils.findRequiredViewAsType(view, R.id.sliding_layout, "field 'mSlidingLayout'", SlidingUpPanelLayout.class);
        // No cast is needed here because the field's type is plain View.
        target.mEmptyListLayout = Utils.findRequiredView(view, R.id.empty_layout, "field 'mEmptyListLayout'");
        // The reset button has no field, only a click handler, so it is stored here alone.
        resetAllFiltersClickedView = Utils.findRequiredView(view, R.id.reset_all_filters, "method 'onResetAllFiltersClicked'");
        resetAllFiltersClickedView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {

                target.onResetAllFiltersClicked();
            }
        });
    }

    @Override
    public void unbind() {

        T target = this.target;
        // A second unbind throws IllegalStateException instead of failing silently.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mEventsSearch = null;
        target.mEventsList = null;
        target.mFairFilter = null;
        target.mCategoryFilter = null;
        target.mDayFilter = null;
        target.mHallFilter = null;
        target.mSlidingLayout = null;
        target.mEmptyListLayout = null;

        // Removing the listeners drops the views' references to the fragment held by the anonymous
        // handlers.
        fairFilterClickedView.setOnClickListener(null);
        fairFilterClickedView = null;
        categoryFilterClickedView.setOnClickListener(null);
        categoryFilterClickedView = null;
        dayFilterClickedView.setOnClickListener(null);
        dayFilterClickedView = null;
        hallFilterClickedView.setOnClickListener(null);
        hallFilterClickedView = null;
        resetAllFiltersClickedView.setOnClickListener(null);
        resetAllFiltersClickedView = null;

        this.target = null;
    }
}
