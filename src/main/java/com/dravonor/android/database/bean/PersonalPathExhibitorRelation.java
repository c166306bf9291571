/*
 * ORMLite join row that links a PersonalPath to an ExhibitorSmall, with an int position stored
 * alongside each link.
 */
package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class PersonalPathExhibitorRelation {
    private static final String TAG = PersonalPathExhibitorRelation.class.getSimpleName();

    /**
     * Column names are public so that queries can filter on the path or exhibitor foreign key.
     */
    public static final String PATH_ID_FIELD_NAME = "path_id";

    public static final String EXHIBITOR_ID_FIELD_NAME = "exhibitor_id";

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * uniqueCombo on both foreign columns lets a path hold a given exhibitor only once, so
     * inserting the same pair again breaks the unique constraint. On read only the path id is
     * filled in, while the exhibitor is auto-refreshed.
     */
    @DatabaseField(columnName = PATH_ID_FIELD_NAME, foreign = true, uniqueCombo = true)
    private PersonalPath path;

    @DatabaseField(columnName = EXHIBITOR_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, uniqueCombo = true)
    private ExhibitorSmall exhibitor;

    @DatabaseField
    private int position;

    public PersonalPath getPath() {
        return path;
    }

    public void setPath(PersonalPath path) {
        this.path = path;
    }

    public ExhibitorSmall getExhibitor() {
        return exhibitor;
    }

    public void setExhibitor(ExhibitorSmall exhibitor) {
        this.exhibitor = exhibitor;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
