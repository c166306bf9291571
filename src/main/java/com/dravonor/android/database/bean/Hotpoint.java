package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A clickable area of a map, flattened from `/hotpoints.json`. `pad` is the map key (for example
 * "pad_7" or "pad_fiera"), `coord` the polygon "x,y;x,y;...", `link` the target.
 */
@DatabaseTable
public class Hotpoint {

    /**
     * Assigned by the database on insert. No setter exists for it.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String pad;

    @DatabaseField
    private String coord;

    @DatabaseField
    private String link;

    /**
     * ORMLite builds rows through this no-argument constructor, then fills the columns.
     */
    public Hotpoint() {}

    public void setPad(String pad) {
        this.pad = pad;
    }

    /**
     * The polygon string exactly as stored, points split by ';' and coordinates by ','.
     */
    public String getCoord() {
        return coord;
    }

    public void setCoord(String coord) {
        this.coord = coord;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
