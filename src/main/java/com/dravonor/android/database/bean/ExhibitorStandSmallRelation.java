/*
 * Join row linking an ExhibitorSmall to a Stand. The two foreign columns form a unique
 * combination, so each pair is stored once, and foreignAutoRefresh loads both full objects
 * whenever a relation row is read.
 */
package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ExhibitorStandSmallRelation {

    @SuppressWarnings("unused")
    private final static String TAG = ExhibitorStandSmallRelation.class.getSimpleName();

    /**
     * Match the column names that ORMLite derives for the exhibitor and stand foreign fields, the
     * field name plus _id, so queries can refer to those columns.
     */
    public static final String EXHIBITOR_COLUMN_NAME = "exhibitor_id";
    public static final String STAND_COLUMN_NAME = "stand_id";

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, uniqueCombo = true) private ExhibitorSmall exhibitor;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, uniqueCombo = true)
    private Stand stand;

    public Stand getStand() {
        return stand;
    }

    public void setStand(Stand stand) {
        this.stand = stand;
    }

    public ExhibitorSmall getExhibitor() {
        return exhibitor;
    }

    public void setExhibitor(ExhibitorSmall exhibitor) {
        this.exhibitor = exhibitor;
    }
}
