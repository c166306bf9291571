package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A social link of an exhibitor (`ExhibitorFull.socials`). Rows are replaced with every
 * exhibitor download.
 */
@DatabaseTable
public class ExhibitorSocial {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Column `mExhibitorFull_id`. Transient, so Gson leaves it alone.
     */
    @DatabaseField(foreign = true)
    private transient ExhibitorFull mExhibitorFull;

    /**
     * ORMLite builds rows through this no-argument constructor. The link is set afterwards with
     * setExhibitorFull.
     */
    public ExhibitorSocial() {}

    /**
     * Must be called before the row is stored, or its mExhibitorFull_id column is left empty.
     */
    public void setExhibitorFull(ExhibitorFull mExhibitorFull) {
        this.mExhibitorFull = mExhibitorFull;
    }
}
