/*
 * Gson-filled description of a fair that can be passed between Android components as a Parcelable.
 * Gson sets the fields through their JSON names, and there are no setters, so an instance keeps
 * the values it got from parsing or unparcelling. writeToParcel and the Parcel constructor must
 * handle the fields in the same order.
 */
package com.dravonor.android.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Bean poer gestire le fiere
 */
public class Fair implements Parcelable {
    private int position;

    @SerializedName("name_res")
    private String nameRes;

    @SerializedName("icon_res")
    private String iconRes;

    @SerializedName("filter_name")
    private String filterName;

    @SerializedName("community_list")
    private List<String> communityList;

    public int getPosition() {
        return position;
    }

    public String getNameRes() {
        return nameRes;
    }

    public String getIconRes() {
        return iconRes;
    }

    public String getFilterName() {
        return filterName;
    }

    public List<String> getCommunityList() {
        return communityList;
    }

    public Fair()
    {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.position);
        dest.writeString(this.nameRes);
        dest.writeString(this.iconRes);
        dest.writeString(this.filterName);
        // Writes the list with its length, or a null marker for a null list; createStringArrayList
        // reads either one back, as an ArrayList or as null.
        dest.writeStringList(this.communityList);
    }

    /**
     * Reads in exactly the order writeToParcel wrote, so a mismatch would shift every later value.
     */
    protected Fair(Parcel in) {
        this.position = in.readInt();
        this.nameRes = in.readString();
        this.iconRes = in.readString();
        this.filterName = in.readString();
        this.communityList = in.createStringArrayList();
    }

    public static final Creator<Fair> CREATOR = new Creator<Fair>() {
        @Override
        public Fair createFromParcel(Parcel source) {
            return new Fair(source);
        }

        @Override
        public Fair[] newArray(int size) {
            return new Fair[size];
        }
    };
}
