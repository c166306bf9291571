/*
 * A frame view that inflates the info-window layout into itself and exposes its two text views,
 * which the map adapters fill with a place's name and address.
 */
package com.dravonor.android.around_vioro.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravonor.android.R;

/**
 * The contents of a place marker's info window: its name and its address.
 */
public class AroundVioroMapInfoWindow extends FrameLayout {
    public TextView mTitle;
    public TextView mSubtitle;

    public AroundVioroMapInfoWindow(@NonNull Context context) {
        super(context);
        // True attaches the layout as this frame's child, so the lookups below find its views.
        LayoutInflater.from(context).inflate(R.layout.view_around_vioro_map_info_window, this, true);
        mTitle = (TextView) findViewById(R.id.title);
        mSubtitle = (TextView) findViewById(R.id.subtitle);
    }
}
