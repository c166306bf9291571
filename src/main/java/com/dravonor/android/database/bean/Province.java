/*
 * Holds one province of the exhibitor filter both as a database row and as a Parcelable, so a
 * chosen province can pass between Android components. writeToParcel and the Parcel constructor
 * move sigla and provincia in the same order.
 */
package com.dravonor.android.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A province of the exhibitor filter. `sigla` (e.g. "VI") is the key and the filter value, compared
 * with `ExhibitorSmall.provincia`; `provincia` is the name shown.
 */
@DatabaseTable
public class Province implements Parcelable {

    @DatabaseField(id = true)
    private String sigla;

    @DatabaseField
    private String provincia;

    public Province() {}

    public String getSigla() {
        return sigla;
    }

    public String getProvincia() {
        return provincia;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads sigla first and provincia second; swapping either side
        // alone would swap code and name.
        dest.writeString(this.sigla);
        dest.writeString(this.provincia);
    }

    protected Province(Parcel in) {
        this.sigla = in.readString();
        this.provincia = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild Province objects and arrays from a
     * Parcel.
     */
    public static final Creator<Province> CREATOR = new Creator<Province>() {
        @Override
        public Province createFromParcel(Parcel source) {
            return new Province(source);
        }

        @Override
        public Province[] newArray(int size) {
            return new Province[size];
        }
    };
}
