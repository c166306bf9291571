package com.dravonor.android.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A region of the exhibitor filter. The name is both what is shown and the value sent back as
 * `regionName`, so it is the key.
 */
@DatabaseTable
public class Region implements Parcelable {

    /**
     * Primary key, so two regions with the same name are stored as one row.
     */
    @DatabaseField(id = true)
    private String regione;

    public Region() {}

    public String getRegione() {
        return regione;
    }

    /**
     * Nothing written is a file descriptor, hence 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only regione. The Parcel constructor reads back that single string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.regione);
    }

    protected Region(Parcel in) {
        this.regione = in.readString();
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel source) {
            return new Region(source);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };
}
