/*
 * Holds one section of the useful-info pages both as a database row and as a Parcelable, so it can
 * pass between Android components. writeToParcel and the Parcel constructor move id, sezione and
 * contenuto in the same order.
 */
package com.dravonor.android.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One section of the useful-info pages. `id` comes from the JSON and sets the order;
 * `contenuto` is HTML.
 */
@DatabaseTable
public class Info implements Parcelable {

    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String sezione;

    @DatabaseField
    private String contenuto;

    public Info() {}

    public String getSezione() {
        return sezione;
    }

    public String getContenuto() {
        return contenuto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads back in this exact order, the int first and then the two
        // strings; changing one side alone would shift every field.
        dest.writeInt(this.id);
        dest.writeString(this.sezione);
        dest.writeString(this.contenuto);
    }

    protected Info(Parcel in) {
        this.id = in.readInt();
        this.sezione = in.readString();
        this.contenuto = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild Info objects and arrays from a Parcel.
     */
    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel source) {
            return new Info(source);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };
}
