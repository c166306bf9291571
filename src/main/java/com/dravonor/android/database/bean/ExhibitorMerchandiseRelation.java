/*
 * Join row between an ExhibitorSmall and a Merchandise. Both foreign columns share one
 * uniqueIndexName, so ORMLite builds a single unique index over the pair and the database rejects
 * a duplicate link.
 */
package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ExhibitorMerchandiseRelation {

    @SuppressWarnings("unused")
    private final static String TAG = ExhibitorMerchandiseRelation.class.getSimpleName();

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * With foreignAutoRefresh, ORMLite loads the full referenced object each time a relation row
     * is read, which adds a query for each foreign field.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true,
            uniqueIndexName="unique_relation_exhibitor_merchandise")
    private ExhibitorSmall exhibitorSmall;

    @DatabaseField(foreign = true, foreignAutoRefresh = true,
            uniqueIndexName="unique_relation_exhibitor_merchandise")
    private Merchandise merchandise;

    public ExhibitorSmall getExhibitorSmall() {
        return exhibitorSmall;
    }

    public void setExhibitorSmall(ExhibitorSmall exhibitorSmall) {
        this.exhibitorSmall = exhibitorSmall;
    }

    public Merchandise getMerchandise() {
        return merchandise;
    }

    public void setMerchandise(Merchandise merchandise) {
        this.merchandise = merchandise;
    }
}
