/*
 * A FrameLayout that inflates a title and content layout into itself and fills both texts from its
 * constructor arguments.
 */
package com.dravonor.android.around_vioro.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dravonor.android.R;

public class AroundVioroDetailProductView extends FrameLayout {
    /**
     * Package-private so the binding code can assign it during ButterKnife.bind.
     */
    TextView mTitle;
    TextView mContent;

    public AroundVioroDetailProductView(@NonNull Context context, String title, String content) {
        super(context);
        init(title, content);
    }

    private void init(String title, String content) {
        // Inflating with attachToRoot true makes this view the parent of the layout, so rootView
        // is this view itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_around_vioro_detail_product, this, true);
        // The target comes first, then the view that holds its fields (bound by
        // AroundVioroDetailProductView_ViewBinding).
        ButterKnife.bind(this, rootView);

        mTitle.setText(title);
        mContent.setText(content);
    }
}
