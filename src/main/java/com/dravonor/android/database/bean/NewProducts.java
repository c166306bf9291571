package com.dravonor.android.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A new product. `id` comes from the JSON (rows are inserted with create, so it must be unique);
 * `category` is an API category name such as GELATO or GELATERIA; `pdfUrl` is a comma-separated
 * list of URLs.
 */
@DatabaseTable
public class NewProducts {

    /**
     * Primary key taken from the JSON. A repeated id makes the create call fail for that row.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String category;

    @DatabaseField
    private String title;

    @DatabaseField
    private String subtitle;

    @DatabaseField
    private String description;

    @DatabaseField
    private String pdfUrl;

    public NewProducts() {}

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Split on ',' to get the single URLs. A string with one URL is a list of one.
     */
    public String getPdfUrl() {
        return pdfUrl;
    }
}
