/*
 * Holds one community entry whose fields are resource names, filled from JSON keys through Gson's
 * SerializedName annotations, and turns its icon names into drawables when they are shown. getIcon
 * and getBigIcon both go through getIconInternal, which looks up drawable and color identifiers by
 * name and tints the icon when a boolean resource asks for it. The class and its nested
 * EventFilter are Parcelable, so each Parcel constructor must read fields in exactly the order its
 * writeToParcel writes them.
 */
package com.dravonor.android.database.bean;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dravonor.android.R;
import com.dravonor.android.views.TintedBitmapDrawable;

import java.util.List;

public class Community implements Parcelable {

    /**
     * Every field ending in Res stores a resource entry name, not an integer id; getIconInternal
     * turns names into ids with getIdentifier, which returns 0 when no resource matches.
     */
    @SerializedName("name_res") private String nameRes;
    @SerializedName("filter_name") private String filterName;
    @SerializedName("color_res") private String colorRes;
    @SerializedName("subtitle_res") private String subtitleRes;
    @SerializedName("description_res") private String descriptionRes;
    @SerializedName("icon_res") private String iconRes;
    @SerializedName("big_icon_res") private String bigIconRes;
    /**
     * The public no-arg constructor lets Gson run these initializers, so JSON without
     * has_exhibitors leaves this true and JSON without has_external_link leaves hasExternalLink
     * false.
     */
    @SerializedName("has_exhibitors") private boolean hasExhibitors = true;
    @SerializedName("events_filters")
    private List<EventFilter> eventFilters;
    @SerializedName("has_external_link") private boolean hasExternalLink = false;
    @SerializedName("external_link_title_res") private String externalLinkTitleRes;
    @SerializedName("external_link_dest_res") private String externalLinkDestRes;
    
    /**
     * Has no SerializedName and no setter here; the Parcel constructor restores it, and
     * writeToParcel writes it first.
     */
    private int position;

    public Community() {
    }

    public int getPosition() {
        return position;
    }

    public boolean isHasExhibitors() {
        return hasExhibitors;
    }

    public String getNameRes() {
        return nameRes;
    }

    public String getFilterName() {
        return filterName;
    }

    public String getColorRes() {
        return colorRes;
    }

    public String getSubtitleRes() {
        return subtitleRes;
    }

    public String getDescriptionRes() {
        return descriptionRes;
    }

    public String getIconRes() {
        return iconRes;
    }

    /**
     * Both getIcon and getBigIcon delegate to getIconInternal and differ only in which name,
     * iconRes or bigIconRes, they pass.
     */
    public Drawable getIcon(Context context) {
        return getIconInternal(context, getIconRes());
    }

    public String getBigIconRes() {
        return bigIconRes;
    }

    public Drawable getBigIcon(Context context) {
        return getIconInternal(context, getBigIconRes());
    }

    /**
     * Resolves the named drawable in the package name given to getIdentifier. When the
     * section_community_paint_icons boolean is true, the icon is tinted with the color named by
     * colorRes: a BitmapDrawable is rebuilt as a TintedBitmapDrawable from the same resource id,
     * and any other drawable gets a color filter. When the flag is false, the drawable is returned
     * without a tint.
     */
    private Drawable getIconInternal(Context context, String icon) {
        if( context.getResources().getBoolean(R.bool.section_community_paint_icons) ) {
            Drawable d = context.getResources().getDrawable(context.getResources().getIdentifier(icon, "drawable", "it.vicenzafiera.hitshow"));
            // The drawable is loaded first only to test its type; for bitmaps a second lookup
            // builds the tinted drawable and the first instance is dropped.
            if( d instanceof BitmapDrawable) {
                return new TintedBitmapDrawable(context.getResources(), context.getResources().getIdentifier(icon, "drawable", "it.vicenzafiera.hitshow"),
                        context.getResources().getColor(context.getResources().getIdentifier(getColorRes(), "color", "it.vicenzafiera.hitshow")));
            } else {
                // `MULTIPLY` tints the pixels with the community colour, as the bitmap branch does.
                // The filter is set on the drawable returned by `getDrawable`.
                d.setColorFilter(new PorterDuffColorFilter(
                        context.getResources().getColor(context.getResources().getIdentifier(getColorRes(), "color", "it.vicenzafiera.hitshow")),
                        PorterDuff.Mode.MULTIPLY));
                return d;
            }
        } else {
            // colorRes is not looked up on this branch, so only the icon name has to resolve.
            return context.getResources().getDrawable(context.getResources().getIdentifier(icon, "drawable",
                    "it.vicenzafiera.hitshow"));
        }
    }

    public List<EventFilter> getEventFilters() {
        return eventFilters;
    }

    public boolean isHasExternalLink() {
        return hasExternalLink;
    }

    public String getExternalLinkTitleRes() {
        return externalLinkTitleRes;
    }

    public String getExternalLinkDestRes() {
        return externalLinkDestRes;
    }

    /**
     * Reads position, hasExhibitors, the seven resource names, the filter list, hasExternalLink,
     * then the two link names, matching writeToParcel. A new field must be added at the same place
     * in both methods, or every later value is read into the wrong field.
     */
    protected Community(Parcel in) {
        position = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        hasExhibitors = in.readByte() != 0;
        nameRes = in.readString();
        filterName = in.readString();
        colorRes = in.readString();
        subtitleRes = in.readString();
        descriptionRes = in.readString();
        iconRes = in.readString();
        bigIconRes = in.readString();
        // Each element is rebuilt through EventFilter.CREATOR; a null list written by
        // writeTypedList reads back as null.
        eventFilters = in.createTypedArrayList(EventFilter.CREATOR);
        hasExternalLink = in.readByte() != 0;
        externalLinkTitleRes = in.readString();
        externalLinkDestRes = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeByte((byte) (hasExhibitors ? 1 : 0));
        dest.writeString(nameRes);
        dest.writeString(filterName);
        dest.writeString(colorRes);
        dest.writeString(subtitleRes);
        dest.writeString(descriptionRes);
        dest.writeString(iconRes);
        dest.writeString(bigIconRes);
        dest.writeTypedList(eventFilters);
        dest.writeByte((byte) (hasExternalLink ? 1 : 0));
        dest.writeString(externalLinkTitleRes);
        dest.writeString(externalLinkDestRes);
    }

    /**
     * Android looks up this public static field by name when unparcelling, so it is needed even
     * though no code here reads it.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Community> CREATOR = new Parcelable.Creator<Community>() {
        @Override
        public Community createFromParcel(Parcel in) {
            return new Community(in);
        }

        @Override
        public Community[] newArray(int size) {
            return new Community[size];
        }
    };

    /**
     * Pairs a name resource with a filter resource for one community event filter; it is parcelled
     * as two strings, nameRes then filterRes, and the Parcel constructor reads them back in that
     * order.
     */
    public static class EventFilter implements Parcelable {

        @SerializedName("name_res") private String nameRes;
        @SerializedName("filter_res") private String filterRes;

        public String getNameRes() {
            return nameRes;
        }

        public String getFilterRes() {
            return filterRes;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(nameRes);
            dest.writeString(filterRes);
        }

        public EventFilter() {
        }

        protected EventFilter(Parcel in) {
            nameRes = in.readString();
            filterRes = in.readString();
        }

        public static final Parcelable.Creator<EventFilter> CREATOR = new Parcelable.Creator<EventFilter>() {
            @Override
            public EventFilter createFromParcel(Parcel source) {
                return new EventFilter(source);
            }

            @Override
            public EventFilter[] newArray(int size) {
                return new EventFilter[size];
            }
        };
    }

}
