/*
 * ORMLite row that holds one text for an exhibitor in one language. It is keyed by a generated id
 * and linked to its ExhibitorFull through a foreign column, which is refreshed automatically when
 * the row is read.
 */
package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ExhibitorText {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String siglaLingua;

    @DatabaseField
    private String testo;

    /**
     * The column stores only the exhibitor's id, and transient keeps this back link out of Java
     * serialization.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private transient ExhibitorFull mExhibitorFull;

    public String getSiglaLingua() {
        return siglaLingua;
    }

    public void setSiglaLingua(String siglaLingua) {
        this.siglaLingua = siglaLingua;
    }

    public String getTesto() {
        return testo;
    }

    public void setTesto(String testo) {
        this.testo = testo;
    }

    public ExhibitorFull getExhibitorFull() {
        return mExhibitorFull;
    }

    public void setExhibitorFull(ExhibitorFull mExhibitorFull) {
        this.mExhibitorFull = mExhibitorFull;
    }
}
