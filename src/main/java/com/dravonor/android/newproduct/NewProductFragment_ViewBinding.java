/*
 * Connects NewProductFragment to its layout. The constructor looks up the five category buttons,
 * assigns them to the fragment's fields and gives each a click listener that calls the matching
 * handler, keeping its own reference to each view. unbind reverses this: it nulls the fragment
 * fields, removes each listener and drops the stored views and the target.
 */
package com.dravonor.android.newproduct;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonor.android.R;

public class NewProductFragment_ViewBinding<T extends NewProductFragment> implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    protected T target;

    /**
     * Held so that unbind can remove the listeners even after the fragment's fields are cleared.
     */
    private View iceClickView;
    private View chocolateClickView;
    private View pastryClickView;
    private View bakeryClickView;
    private View coffeeClickView;

    public NewProductFragment_ViewBinding(final T target, View source) {

        this.target = target;

        View view;
        // findRequiredView throws when the layout lacks the id, and castView throws when the view
        // is not a TextView. In both cases the message strings name the field and method involved.
        view = Utils.findRequiredView(source, R.id.button_gelato, "field 'mIceButton' and method 'onIceCreamClick'");
        target.mIceButton = Utils.castView(view, R.id.button_gelato, "field 'mIceButton'", TextView.class);
        iceClickView = view;
        // Debouncing ignores further clicks until the main thread runs once more, so a double tap
        // posts only one event.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIceCreamClick();
            }
        });

        // The four remaining buttons repeat the same find, cast, store and listen sequence with
        // their own ids and handlers.
        view = Utils.findRequiredView(source, R.id.button_cioccolata, "field 'mChocolateButton' and method 'onChocolateClick'");
        target.mChocolateButton = Utils.castView(view, R.id.button_cioccolata, "field 'mChocolateButton'", TextView.class);
        chocolateClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChocolateClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.button_pasticceria, "field 'mPastryButton' and method 'onPastryClick'");
        target.mPastryButton = Utils.castView(view, R.id.button_pasticceria, "field 'mPastryButton'", TextView.class);
        pastryClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPastryClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.button_pane, "field 'mBakeryButton' and method 'onBakeryClick'");
        target.mBakeryButton = Utils.castView(view, R.id.button_pane, "field 'mBakeryButton'", TextView.class);
        bakeryClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBakeryClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.button_caffe, "field 'mCoffeeButton' and method 'onCoffeeClick'");
        target.mCoffeeButton = Utils.castView(view, R.id.button_caffe, "field 'mCoffeeButton'", TextView.class);
        coffeeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCoffeeClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Throws, rather than returning quietly, when the bindings were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        // Clearing these fields lets the destroyed view tree be released while the fragment lives
        // on.
        target.mIceButton = null;
        target.mChocolateButton = null;
        target.mPastryButton = null;
        target.mBakeryButton = null;
        target.mCoffeeButton = null;

        // Removing each listener drops the reference to target that the anonymous listener held
        // inside the view.
        iceClickView.setOnClickListener(null);
        iceClickView = null;

        chocolateClickView.setOnClickListener(null);
        chocolateClickView = null;

        pastryClickView.setOnClickListener(null);
        pastryClickView = null;

        bakeryClickView.setOnClickListener(null);
        bakeryClickView = null;

        coffeeClickView.setOnClickListener(null);
        coffeeClickView = null;

        this.target = null;
    }
}
