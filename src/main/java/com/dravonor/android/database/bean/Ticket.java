/*
 * Ticket holds a visitor's ticket as an ORMLite row keyed by an integer id, with the holder's name
 * parts, a type, a value and a company. The TicketType annotation lets lint check that a string
 * annotated with it is one of the three TYPE_ constants.
 */
package com.dravonor.android.database.bean;

import android.support.annotation.StringDef;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This class represents a valid ticket for the visitor
 */

@DatabaseTable
public class Ticket {

    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String nome;

    @DatabaseField
    private String cognome;

    @DatabaseField
    private String tipo;

    @DatabaseField
    private String valore;

    @DatabaseField
    private String azienda;

    public static final String TYPE_QRCODE = "qrcode";
    public static final String TYPE_BARCODE = "barcode";
    public static final String TYPE_PDF = "pdf";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({TYPE_QRCODE, TYPE_BARCODE, TYPE_PDF})
    public @interface TicketType {}

    public int getId() {
        return id;
    }

    /**
     * Return a concatenated string that contains Nome Cognome data
     */
    public String getHolderName(){
        // Joins the two parts with a single space; a null part appears as the text null through
        // Java string concatenation.
        return nome + " " + cognome;
    }

    public String getValore() {
        return valore;
    }

    public void setValore(String valore) {
        this.valore = valore;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getAzienda() {
        return azienda;
    }
}
