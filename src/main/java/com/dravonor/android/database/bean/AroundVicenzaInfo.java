/*
 * Record for a restaurant, bar or shop in the area, mapped from JSON with upper-case keys and
 * stored as a table row. Unlike AroundMeInfo it is not Parcelable, and it adds phone, e-mail,
 * website and ten generic text columns. Coordinates live in one comma-separated text field that is
 * split and parsed on each call.
 */
package com.dravonor.android.database.bean;

import android.support.annotation.StringDef;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@DatabaseTable
public class AroundVicenzaInfo {

    /**
     * Allowed tipo values, listed in the Type annotation below.
     */
    public static final String TYPE_RESTAURANT = "RISTORANTE";
    public static final String TYPE_BAR = "BAR";
    public static final String TYPE_SHOP = "NEGOZIO";


    /**
     * The JSON ID is also the primary key, so two records with the same ID map to one row.
     */
    @SerializedName("ID")
    @DatabaseField(id = true)
    private int id;
    @SerializedName("INDIRIZZO")
    @DatabaseField
    private String indirizzo;
    @SerializedName("TIPO")
    @DatabaseField
    private String tipo;
    @SerializedName("COMUNE")
    @DatabaseField
    private String comune;
    @SerializedName("NOME")
    @DatabaseField
    private String nome;
    @SerializedName("COORDINATE")
    @DatabaseField
    private String coordinate;
    @SerializedName("TELEFONO")
    @DatabaseField
    private String telefono;
    /**
     * The JSON key is EMAIL, but the field and getter are named mail.
     */
    @SerializedName("EMAIL")
    @DatabaseField
    private String mail;
    /**
     * Ten generic columns, CAMPO1 to CAMPO10, are stored and returned exactly as received.
     */
    @SerializedName("CAMPO1")
    @DatabaseField
    private String campo1;
    @SerializedName("CAMPO2")
    @DatabaseField
    private String campo2;
    @SerializedName("CAMPO3")
    @DatabaseField
    private String campo3;
    @SerializedName("CAMPO4")
    @DatabaseField
    private String campo4;
    @SerializedName("CAMPO5")
    @DatabaseField
    private String campo5;
    @SerializedName("CAMPO6")
    @DatabaseField
    private String campo6;
    @SerializedName("CAMPO7")
    @DatabaseField
    private String campo7;
    @SerializedName("CAMPO8")
    @DatabaseField
    private String campo8;
    @SerializedName("CAMPO9")
    @DatabaseField
    private String campo9;
    @SerializedName("CAMPO10")
    @DatabaseField
    private String campo10;
    @SerializedName("SITO")
    @DatabaseField
    private String sito;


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

    public String getTelefono() {
        return telefono;
    }

    public String getMail() {
        return mail;
    }

    public String getCampo1() {
        return campo1;
    }

    public String getCampo2() {
        return campo2;
    }

    public String getCampo3() {
        return campo3;
    }

    public String getCampo4() {
        return campo4;
    }

    public String getCampo5() {
        return campo5;
    }

    public String getCampo6() {
        return campo6;
    }

    public String getCampo7() {
        return campo7;
    }

    public String getCampo8() {
        return campo8;
    }

    public String getCampo9() {
        return campo9;
    }

    public String getCampo10() {
        return campo10;
    }

    public String getSito() {
        return sito;
    }

    /**
     * Source-only annotation for lint that marks String values which must be one of the three type
     * constants.
     */
    @StringDef({TYPE_RESTAURANT,TYPE_BAR,TYPE_SHOP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{}

    /**
     * Parses the part before the first comma, e.g. "45.55,11.54" gives 45.55, and getLongitude
     * gives 11.54. parseDouble ignores spaces around the number, and a null coordinate throws.
     */
    public double getLatitude(){
        return Double.parseDouble(getCoordinate().split(",")[0]);
    }

    public double getLongitude(){
        return Double.parseDouble(getCoordinate().split(",")[1]);
    }
    /**
     * Joins street and town with a comma and a space, and a null part prints as "null".
     */
    public String getCompleteAddress(){
        return getIndirizzo()+", "+getComune();
    }
}
