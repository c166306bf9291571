/*
 * Record for a nearby place such as a bus stop or car park. It is filled from JSON through the
 * serialized names, stored as a table row through the database annotations, and passed between
 * components as a Parcelable. Coordinates are kept as one comma-separated text field and parsed on
 * each request, and the address helper joins the stored texts.
 */
package com.dravonor.android.database.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringDef;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@DatabaseTable
public class AroundMeInfo implements Parcelable {

    /**
     * Possible values of tipo, grouped by the Type annotation so lint can check String parameters.
     */
    public static final String TYPE_BUS_STOP = "FERMATA";
    public static final String TYPE_PARK = "PARK";

    /**
     * The JSON id also serves as the table's primary key.
     */
    @SerializedName("id")
    @DatabaseField(id = true)
    private int id;
    @SerializedName("indirizzo")
    @DatabaseField
    private String indirizzo;
    @SerializedName("tipo")
    @DatabaseField
    private String tipo;
    @SerializedName("comune")
    @DatabaseField
    private String comune;
    @SerializedName("nome")
    @DatabaseField
    private String nome;
    @SerializedName("coordinate")
    @DatabaseField
    private String coordinate;
    @SerializedName("campo1")
    @DatabaseField
    private String campo1;

    public int getId() {
        return id;
    }

    public String getIndirizzo() {
        return indirizzo;
    }

    public String getTipo() {
        return tipo;
    }

    public String getComune() {
        return comune;
    }

    public String getNome() {
        return nome;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public String getCampo1() {
        return campo1;
    }

    @StringDef({TYPE_BUS_STOP, TYPE_PARK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Takes the text before the first comma, e.g. "45.5,11.5" gives 45.5. A null coordinate or
     * non-numeric text throws.
     */
    public double getLatitude(){
        return Double.parseDouble(getCoordinate().split(",")[0]);
    }

    /**
     * Takes the text after the first comma, and a value without a comma throws
     * ArrayIndexOutOfBoundsException.
     */
    public double getLongitude(){
        return Double.parseDouble(getCoordinate().split(",")[1]);
    }

    /**
     * Joins street and town with a comma and a space, and a null part appears as the text "null".
     */
    public String getCompleteAddress(){
        return getIndirizzo()+", "+getComune();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back in the same order,
     * so adding a field means changing both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.indirizzo);
        dest.writeString(this.tipo);
        dest.writeString(this.comune);
        dest.writeString(this.nome);
        dest.writeString(this.coordinate);
        dest.writeString(this.campo1);
    }

    /**
     * No-argument constructor that lets the database and JSON libraries create instances.
     */
    public AroundMeInfo() {
    }

    protected AroundMeInfo(Parcel in) {
        this.id = in.readInt();
        this.indirizzo = in.readString();
        this.tipo = in.readString();
        this.comune = in.readString();
        this.nome = in.readString();
        this.coordinate = in.readString();
        this.campo1 = in.readString();
    }

    public static final Parcelable.Creator<AroundMeInfo> CREATOR = new Parcelable.Creator<AroundMeInfo>() {
        @Override
        public AroundMeInfo createFromParcel(Parcel source) {
            return new AroundMeInfo(source);
        }

        @Override
        public AroundMeInfo[] newArray(int size) {
            return new AroundMeInfo[size];
        }
    };
}
