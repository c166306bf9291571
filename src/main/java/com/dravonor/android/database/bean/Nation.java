/*
 * ORMLite row for a country, keyed by its code, with a name, an international prefix and a
 * nullable number. It can also be passed as a Parcelable. Parcelling writes the three strings,
 * then a presence byte, then the number if present. The Parcel constructor reads them back in the
 * same order.
 */
package com.dravonor.android.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Nation implements Parcelable {
    @DatabaseField(id = true)
    private String codNazione;

    @DatabaseField
    private String nomeNazione;

    @DatabaseField
    private String prefissoInt;

    /**
     * Boxed so it can be null, and the parcel format depends on that null case.
     */
    @DatabaseField
    private Integer numeratore;

    public String getCodNazione() {
        return codNazione;
    }

    public void setCodNazione(String codNazione) {
        this.codNazione = codNazione;
    }

    public String getNomeNazione() {
        return nomeNazione;
    }

    public void setNomeNazione(String nomeNazione) {
        this.nomeNazione = nomeNazione;
    }

    public String getPrefissoInt() {
        return prefissoInt;
    }

    public void setPrefissoInt(String prefissoInt) {
        this.prefissoInt = prefissoInt;
    }

    public Integer getNumeratore() {
        return numeratore;
    }

    public void setNumeratore(Integer numeratore) {
        this.numeratore = numeratore;
    }

    public Nation() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codNazione);
        dest.writeString(this.nomeNazione);
        dest.writeString(this.prefissoInt);
        // A Parcel has no null int, so one byte flags presence. A null value writes only 0, while
        // 7 writes 1 and then 7.
        if (this.numeratore == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.numeratore);
        }
    }

    protected Nation(Parcel in) {
        this.codNazione = in.readString();
        this.nomeNazione = in.readString();
        this.prefissoInt = in.readString();
        // Any non-zero flag reads the int that follows. A 0 restores null and reads no further
        // bytes, which keeps this in step with the writer.
        if (in.readByte() == 0) {
            this.numeratore = null;
        } else {
            this.numeratore = in.readInt();
        }
    }

    public static final Creator<Nation> CREATOR = new Creator<Nation>() {
        @Override
        public Nation createFromParcel(Parcel source) {
            return new Nation(source);
        }

        @Override
        public Nation[] newArray(int size) {
            return new Nation[size];
        }
    };
}
